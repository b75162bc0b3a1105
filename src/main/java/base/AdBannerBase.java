package base;

/**
 * Common base of the loaders AdCenterManager keeps per native placement: native ad loaders, adaptive
 * banners, AppLovin banners and MRECs.
 */
public abstract class AdBannerBase {
}
