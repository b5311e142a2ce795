package type.model;

public interface Named2 {
    String getLabel();

    public interface Predicated extends Named2 {
        boolean isVisible();
    }

    /**
     * Adds a plain and a canonical name on top of the label.
     */
    public interface Identified extends Named2 {
        String getName();

        String getCanonicalName();
    }
}
