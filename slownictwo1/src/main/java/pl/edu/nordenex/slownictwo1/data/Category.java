/*
 * Holds one category: its id, the number shown to users, its label and the id of its first fiche,
 * which is set after construction and stays 0 until setFirstFicheId is called.
 */
package pl.edu.nordenex.slownictwo1.data;

public class Category {

    private int id;
    private String label;
    private int categoryNumber;
    private int firstFicheId;

    public Category(int id, int categoryNumber, String label){
        this.id = id;
        this.label = label;
        this.categoryNumber = categoryNumber;
    }

    public void setFirstFicheId(int firstFicheId){
        this.firstFicheId = firstFicheId;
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
    public String getLabel(){
        return label;
    }

}
