/*
 * Joins name, modifiers, declaring type and annotations for a declaration, plus its descriptor.
 */
package type.model;

import net.bytebuddy.description.annotation.AnnotationSource;

public interface AnnotatedDeclaration extends Named.Identified, Modifiable, DeclaringTyped, AnnotationSource {
    String getDescriptor();
}
