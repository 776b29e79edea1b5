/*
 * Holds a pair of integer components, xs and ys, set by the constructor.
 */
package DImage.Endocytosis_;

class distvec {
	public int xs = 0, ys = 0;

	public distvec(int xs, int ys) {
		this.xs = xs;
		this.ys = ys;
	}
}
