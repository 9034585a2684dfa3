package com.alterio.common.annotations;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Marks a method the Unity engine calls.
 */
@Retention(RetentionPolicy.RUNTIME)
public @interface CalledByU3D {
}
