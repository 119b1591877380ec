package com.prilevio.common.data.entity;

import com.prilevio.common.base.CloneableObject;

import java.io.Serializable;

/**
 * Base of data entities: serializable and cloneable (CloneableObject.clone makes a shallow copy).
 */
public class DataEntity extends CloneableObject implements Cloneable, Serializable {
}
