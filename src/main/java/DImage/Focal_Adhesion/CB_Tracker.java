/*
 * Running main does nothing but throw an Error with a fixed message about two getMeas calls whose
 * argument types do not match.
 */
package DImage.Focal_Adhesion;

public class CB_Tracker {
	public static void main(String[] args){
		throw new Error("Unresolved compilation problems: \n"
				+ "\tThe method getMeas(int, int, ArrayList<LabeledObject>) in the type StandardPhenotypeMeas is not applicable for the arguments (ResultsTable, int, ArrayList<LabeledObject>)\n"
				+ "\tThe method getMeas(int, ArrayList<LabeledObject>[]) in the type StandardMotilityMeas is not applicable for the arguments (ResultsTable, int, ArrayList<LabeledObject>[])\n");
	}
}
