/*
 * Label accessor, extended by nested interfaces for visibility and for plain and canonical names.
 */
package type.model;

public interface Named {
    String getLabel();

    public interface Predicated extends Named {
        boolean isVisible();
    }

    public interface Identified extends Named {
        String getName();

        String getCanonicalName();
    }
}
