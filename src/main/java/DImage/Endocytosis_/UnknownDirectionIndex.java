/*
 * Checked exception carrying a direction index, which toString reports as invalid.
 */
package DImage.Endocytosis_;

class UnknownDirectionIndex extends Exception {

	private int dirind;

	/**
	 * Creates a new UnknownDirectionIndex error.
	 */
	public UnknownDirectionIndex(int dirind) {
		this.dirind = dirind;
	}

	public String toString() {
		return "The direction index " + dirind + " is invalid.";
	}
}
