// Stand-in for the in-read video SDK's AdMob custom-event adapter: the class an ad request files the SDK's extras under (no ad back end: it serves nothing).
package tv.melsadex.adapter.admob;

public class MelsadexAdapter {
}
