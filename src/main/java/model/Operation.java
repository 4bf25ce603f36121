package model;

/**
 * One tile of the feedback image picker: its action is the picked image's Uri string, or "add"
 * for the tile that adds an image.
 */
public class Operation {
    private final String action;

    public Operation() {
        this("add");
    }

    public Operation(String action) {
        this.action = action;
    }

    public String getAction() {
        return action;
    }
}
