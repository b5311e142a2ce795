/*
 * Marks a method parameter with the index of a target argument and a binding mechanic that
 * defaults to UNIQUE. The enum offers two choices, unique or anonymous use.
 */
package org.assertj.core.internal.bytebuddy.implementation.bind.annotation;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * RUNTIME retention keeps the annotation readable through reflection, and the PARAMETER target
 * limits its use to method parameters.
 */
@Documented
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.PARAMETER)
public @interface Argument {

    /**
     * 一个指定参数的索引。
     * @return 此参数标记的目标参数的索引。
     */
    int value();

    /**
     * 决定一个参数是否被匿名使用。
     * @return 参数的绑定机制。
     */
    BindingMechanic bindingMechanic() default BindingMechanic.UNIQUE;

    /**
     * 描述将参数的值分配给方法参数的机制。
     */
    enum BindingMechanic {

        /**
         * 指定给定的参数必须唯一用于拦截方法。
         */
        UNIQUE {
        },

        /**
         * 指定参数以匿名方式绑定。
         */
        ANONYMOUS {
        };
    }
}
