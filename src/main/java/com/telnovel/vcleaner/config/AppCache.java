/*
 * An empty class with no fields or methods in this package.
 */
package com.telnovel.vcleaner.config;

public class AppCache {
}
