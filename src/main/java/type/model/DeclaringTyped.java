/*
 * Exposes the Byte Buddy description of the type declaring an element.
 */
package type.model;

import net.bytebuddy.description.type.TypeDescription;

public interface DeclaringTyped {
    TypeDescription getDeclaringType();
}
