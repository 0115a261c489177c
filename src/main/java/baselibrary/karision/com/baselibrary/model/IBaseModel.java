package baselibrary.karision.com.baselibrary.model;

/**
 * 回调结果的标记接口
 */
public interface IBaseModel {
}
