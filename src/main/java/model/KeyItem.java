package model;

/**
 * One cell of the key grid: its label and the code the tablet uses for it.
 */
public final class KeyItem {
    public String label;
    public int code;
}
