// Part of the replacement for the convenientbanner library: makes one Holder for each banner page.
package convenientbanner;

public interface CBViewHolderCreator<H extends Holder<?>> {
    H createHolder();
}
