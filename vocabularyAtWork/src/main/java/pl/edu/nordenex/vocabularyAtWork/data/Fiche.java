/*
 * Describes one fiche by its filename, deriving a numeric id from the first three characters and a
 * category flag from a "!" anywhere in the name. It is Serializable, so it can be passed in
 * intents or bundles.
 */
package pl.edu.nordenex.vocabularyAtWork.data;

import android.util.Log;

import java.io.Serializable;

public class Fiche implements Serializable {
    private static final String TAG = Fiche.class.getSimpleName();
    private int id;
    private String filename;
    private boolean isCategoryFiche;

    public Fiche(String filename) {
        this.filename = filename;
        // For "012!intro" this gives id 12 and marks a category fiche. A name shorter than three
        // characters makes substring throw, which is not caught here.
        String idRaw = filename.substring(0, 3);
        try {
            this.id = Integer.parseInt(idRaw);
        } catch(NumberFormatException e) {
            // On a parse failure the id keeps its default of 0 and construction continues.
            Log.e(TAG, "Can't parse int from: " + idRaw);
        }
        if (filename.contains("!")) {
            isCategoryFiche = true;
        } else {
            isCategoryFiche = false;
        }
    }

    @Override
    public String toString() {
        // The filename is added only for category fiches; a plain fiche prints just its id.
        String extras = "";
        if (isCategoryFiche) {
            extras = " is a category fiche.";
            extras += " Filename: " + filename;
        }
        return "Fiche id: " + id + extras;
    }

    public boolean isCategoryFiche() {
        return isCategoryFiche;
    }

    public int getId() {
        return id;
    }

    public String getFilename() {
        return filename;
    }
}
