package com.prilevio.common.base;

/**
 * @ClassName: BaseModel
 * @Description: model基类
 */
public interface BaseModel {

}
