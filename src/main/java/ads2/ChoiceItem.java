/*
 * A plain holder; nothing here keeps more than one row selected.
 */
package ads2;

/**
 * One row of a ChoiceDialog: its label, the value it stands for and whether it is the current one.
 */
public class ChoiceItem {
    public String name;
    public int value;
    public boolean selected;
}
