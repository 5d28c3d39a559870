/*
 * Holds a category's internal id, its displayed number and its label. The id, not the number,
 * decides locking in FicheListAdapter. firstFicheId stays 0 until setFirstFicheId is called.
 */
package pl.edu.nordenex.vocabularyAtWork.data;

public class Category {
    private int id;
    private int categoryNumber;
    private String label;
    private int firstFicheId;

    public Category(int id, int number, String label) {
        this.id = id;
        this.label = label;
        categoryNumber = number;
    }

    public void setFirstFicheId(int ficheCategoryId) {
        this.firstFicheId = ficheCategoryId;
    }

    public int getCategoryNumber() {
        return categoryNumber;
    }

    public int getFirstFicheId() {
        return firstFicheId;
    }

    public int getId() {
        return id;
    }

    public String getLabel() {
        return label;
    }
}
