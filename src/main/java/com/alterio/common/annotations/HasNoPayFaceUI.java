package com.alterio.common.annotations;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Marks a pay method that opens the SDK's own pay screen rather than the game's.
 */
@Retention(RetentionPolicy.RUNTIME)
public @interface HasNoPayFaceUI {
}
