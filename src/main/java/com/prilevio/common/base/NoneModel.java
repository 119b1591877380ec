/*
 * Placeholder model with no members, used as the E type argument.
 */
package com.prilevio.common.base;

public class NoneModel implements BaseModel {
}
