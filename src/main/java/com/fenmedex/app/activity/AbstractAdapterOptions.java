/*
 * Empty abstract class with no fields or methods for activity types to extend.
 */
package com.fenmedex.app.activity;

public abstract class AbstractAdapterOptions {
}
