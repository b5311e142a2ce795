/*
 * Adds sort, primitiveness and visitor dispatch to the modifiers; TypedBase inherits
 * ModifiableBase's mask check, leaving the abstract methods to subclasses.
 */
package type.model;

import net.bytebuddy.description.type.TypeDescription;

public interface Typed extends Modifiable {
    net.bytebuddy.description.type.a_2.e_2 getSort();

    boolean isPrimitive();

    Object accept(TypeDescription.Generic.g_2.b_2.a_2.b_3 visitor);

    public abstract static class TypedBase extends Modifiable.ModifiableBase implements Typed {
    }
}
