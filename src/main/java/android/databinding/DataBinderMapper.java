package android.databinding;

/**
 * The part of the data binding compiler's mapper that ViewDataBinding reads: the app's minimum SDK.
 */
class DataBinderMapper {
    static final int TARGET_MIN_SDK = 16;
}
