/*
 * Exposes an element's modifier bits; ModifiableBase tests that every bit of a mask is set.
 */
package type.model;

public interface Modifiable {
    int getModifiers();

    public abstract static class ModifiableBase implements Modifiable {
        public final boolean hasModifiers(int mask) {
            // Every bit must match: modifiers 0b101 with mask 0b001 gives true, and with mask
            // 0b011 gives false.
            return (getModifiers() & mask) == mask;
        }
    }
}
