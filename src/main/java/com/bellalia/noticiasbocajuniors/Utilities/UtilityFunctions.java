package com.bellalia.noticiasbocajuniors.Utilities;

/**
 * Has no members.
 */
public class UtilityFunctions {

}
