package pl.bralelix.satellites.notify;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * A char annotation-driven "enumerator".
 */
@Retention(RetentionPolicy.SOURCE)
@Target(ElementType.ANNOTATION_TYPE)
public @interface CharDef {
    /**
     * What values to enumerate in the target field.
     * @return Target field values.
     */
    char[] value() default {};
    /**
     * Whether values are flags or enums.
     *
     * In case of the former, the restricted field may contain proper combination
     * of listed {@code char}s.
     * @return True if the restricted field can be a combination of {@code char}s.
     */
    boolean flag() default false;
}
