/*
 * Adds nothing to IAdListener. It gives the listener a name in this package.
 */
package com.galviza.yogroup.yoads.core;

import com.galviza.ad.IAdListener;

public interface YoAdListener extends IAdListener {

}
