/*
 * Declares an empty final class in this package with no members.
 */
package com.peldania.shot;

public final class ShotSupport {}
