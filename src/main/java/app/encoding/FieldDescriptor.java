/*
 * Describes one named field together with the annotations attached to it, keyed by annotation
 * type, for use by the encoders. A Builder collects annotations into a lazily created mutable map,
 * and build() freezes a copy of it. Later addProperty calls on the same builder therefore leave
 * descriptors already built unchanged. Equality and hashing combine the name and the whole
 * annotation map.
 */
package app.encoding;

import java.lang.annotation.Annotation;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public final class FieldDescriptor {
    public final String name;
    public final Map properties;

    public static final class Builder
    {
        public final String name;
        public Map properties = null;

        public Builder(String name) {
            this.name = name;
        }

        public FieldDescriptor build() {
            // A builder that never received a property shares the empty map. Otherwise its map is
            // copied before wrapping, so the descriptor cannot be changed through the builder.
            return new FieldDescriptor(this.name, this.properties == null ? Collections.EMPTY_MAP : Collections.unmodifiableMap(new HashMap(this.properties)));
        }

        public Builder addProperty(Annotation annotation) {
            if (this.properties == null) {
                this.properties = new HashMap();
            }

            // Keyed by annotationType(), so adding a second annotation of the same type replaces
            // the first one.
            this.properties.put(annotation.annotationType(), annotation);
            return this;
        }
    }

    public FieldDescriptor(String name, Map properties)
    {
        this.name = name;
        this.properties = properties;
    }

    public static Builder builder(String name)
    {
        return new Builder(name);
    }

    public static FieldDescriptor of(String name) {
        // Holds the same empty map as a builder with no properties, so both forms compare equal
        // for the same name.
        return new FieldDescriptor(name, Collections.EMPTY_MAP);
    }

    public String getName() {
        return this.name;
    }

    public <T extends Annotation> T getProperty(Class<T> annotationType)
    {
        // Yields null when no annotation of that type was added.
        return (T)(Annotation)this.properties.get(annotationType);
    }

    @Override
    public boolean equals(Object aThat)
    {
        if (this == aThat)
            return true;
        if (!(aThat instanceof FieldDescriptor))
            return false;
        FieldDescriptor that = (FieldDescriptor)aThat;
        return this.name.equals(that.name) && this.properties.equals(that.properties);
    }

    @Override
    public int hashCode()
    {
        return this.name.hashCode() * 31 + this.properties.hashCode();
    }

    @Override
    public String toString()
    {
        return "FieldDescriptor{name=" + this.name + ", properties=" + this.properties.values() + "}";
    }
}
