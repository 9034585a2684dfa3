/*
 * Holds the event-name strings used for statistics. Interface fields are implicitly public static
 * final, so callers such as EventStatistics read them without an instance, for example
 * EventStatisticsEnum.TD_UPLEVEL.
 */
package com.alterio.sdk;

public interface EventStatisticsEnum {

		static final String TD_MFSD_CLICK = "td_mfsd_click";
		static final String TD_MFSD_ENTER = "td_mfsd_enter";
		static final String TD_DJHX = "td_djhx";
		static final String TD_UPLEVEL = "td_uplevel";
		/**
		 * Equals TD_UPLEVEL plus "_10", the same string eventCall builds as the value when the
		 * level parameter is 10, so the extra level-ten event reuses it as both name and value.
		 */
		static final String TD_UPLEVEL_TEN = "td_uplevel_10";
		static final String TD_SC_CLICK = "td_sc_click";
		static final String TD_SC_ENTER = "td_sc_enter";
		static final String TD_WT_CLICK = "td_wt_click";
		static final String TD_WT_ENTER = "td_wt_enter";
		static final String TD_XWC_CLICK = "td_xwc_click";
		static final String TD_XWC_ENTER = "td_xwc_enter";
		static final String TD_ZXG_CLICK = "td_zxg_click";
		static final String TD_ZXG_ENTER = "td_zxg_enter";
		static final String TD_JHLT_CLICK = "td_jhlt_click";
		static final String TD_JHLT_ENTER = "td_jhlt_enter";
		static final String TD_PMH_CLICK = "td_pmh_click";
		static final String TD_PMH_ENTER = "td_pmh_enter";
		static final String TD_SKZT_CLICK = "td_skzt_click";
		static final String TD_SKZT_ENTER = "td_skzt_enter";
		static final String TD_XLMFZ_CLICK = "td_xlmfz_click";
		static final String TD_XLMFZ_ENTER = "td_xlmfz_enter";
		static final String TD_LWDT_CLICK = "td_lwst_click";
		static final String TD_LWDT_ENTER = "td_lwst_enter";
}
