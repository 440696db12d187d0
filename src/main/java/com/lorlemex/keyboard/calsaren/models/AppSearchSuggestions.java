/*
 * Holds app-suggestion settings that Gson reads from JSON, filling each annotated field from the
 * JSON key named in its @SerializedName, including an array of nested SuggestedAppDetails entries.
 * Callers read and overwrite the values through plain getters and setters. No method checks or
 * converts a value, and the class keeps no state beyond its fields.
 */
package com.lorlemex.keyboard.calsaren.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class AppSearchSuggestions {

	/**
	 * Kept as an int rather than a boolean, and stays 0 when the JSON has no "enable" key.
	 */
	@Expose
	@SerializedName("enable")
	private int enable;

	/**
	 * A primitive argument such as 3000L picks this overload as the exact match, and the value is
	 * boxed into the Long field.
	 */
	public void setAppNextGetAdSuggestionsInterval( long appNextGetAdSuggestionsInterval ) {
		this.appNextGetAdSuggestionsInterval = appNextGetAdSuggestionsInterval;
	}

	/**
	 * A null argument resolves to this overload, because null cannot become a primitive long, so
	 * the setting can be cleared back to unset.
	 */
	public void setAppNextGetAdSuggestionsInterval( Long appNextGetAdSuggestionsInterval ) {
		this.appNextGetAdSuggestionsInterval = appNextGetAdSuggestionsInterval;
	}

	/**
	 * Returns null when the setting is unset, and unboxing that null into a long throws
	 * NullPointerException.
	 */
	public Long getAppNextGetAdSuggestionsInterval() {
		return appNextGetAdSuggestionsInterval;
	}

	/**
	 * Its fields carry no Gson annotations, and its setters store each value as given without
	 * checks.
	 */
	public static class SuggestedAppDetails {
		String  appNameOverflowSuffix;
		String  dataURL;
		int    maxAppNameLength;
		int    maxAppsInDrawer;
		/**
		 * Held as a String rather than a number, so any numeric use requires parsing by the
		 * caller.
		 */
		String minAppsResultsForAppDrawerVisibility;
		int    numAppsPerCategory;
		long   requestTimeout;
		String state;

		public String getAppNameOverflowSuffix() {
			return appNameOverflowSuffix;
		}

		public String getDataURL() {
			return dataURL;
		}

		public int getMaxAppNameLength() {
			return maxAppNameLength;
		}

		public int getMaxAppsInDrawer() {
			return maxAppsInDrawer;
		}

		public String getMinAppsResultsForAppDrawerVisibility() {
			return minAppsResultsForAppDrawerVisibility;
		}

		public int getNumAppsPerCategory() {
			return numAppsPerCategory;
		}

		public long getRequestTimeout() {
			return requestTimeout;
		}

		public String getState() {
			return state;
		}

		public void setAppNameOverflowSuffix( String appNameOverflowSuffix ) {
			this.appNameOverflowSuffix = appNameOverflowSuffix;
		}

		public void setDataURL( String dataURL ) {
			this.dataURL = dataURL;
		}

		public void setMaxAppNameLength( int maxAppNameLength ) {
			this.maxAppNameLength = maxAppNameLength;
		}

		public void setMaxAppsInDrawer( int maxAppsInDrawer ) {
			this.maxAppsInDrawer = maxAppsInDrawer;
		}

		public void setMinAppsResultsForAppDrawerVisibility( String minAppsResultsForAppDrawerVisibility ) {
			this.minAppsResultsForAppDrawerVisibility = minAppsResultsForAppDrawerVisibility;
		}

		public void setNumAppsPerCategory( int numAppsPerCategory ) {
			this.numAppsPerCategory = numAppsPerCategory;
		}

		public void setRequestTimeout( long requestTimeout ) {
			this.requestTimeout = requestTimeout;
		}

		public void setState( String state ) {
			this.state = state;
		}
	}

	/**
	 * The blank line below does not detach these annotations, so they still apply to the field
	 * that follows.
	 */
	@Expose
	@SerializedName("appNextGetAdSuggestionsInterval")

	private Long                   appNextGetAdSuggestionsInterval;
	@Expose
	@SerializedName("defaultCategory")
	private String                 defaultCategory;
	@Expose
	@SerializedName("deviceInstallApps")
	private boolean                deviceInstallApps;
	/**
	 * Boxed, so it is null when the key is absent, unlike the primitive fields, which default to 0
	 * or false.
	 */
	@Expose
	@SerializedName("prefetchedAppsPerRequest")
	private Integer                prefetchedAppsPerRequest;
	@Expose
	@SerializedName("suggestedAppDetails")
	private SuggestedAppDetails[] suggestedAppDetails;

	public String getDefaultCategory() {
		return defaultCategory;
	}

	public Integer getPrefetchedAppsPerRequest() {
		return prefetchedAppsPerRequest;
	}

	/**
	 * Returns the stored array itself, so changes the caller makes to its elements also change
	 * this object.
	 */
	public SuggestedAppDetails[] getSuggestedAppDetails() {
		return suggestedAppDetails;
	}

	public boolean isDeviceInstallApps() {
		return deviceInstallApps;
	}

	/**
	 * Despite the "is" prefix, this returns the raw int rather than a boolean.
	 */
	public int isEnable() {
		return enable;
	}

	public void setDefaultCategory( String defaultCategory ) {
		this.defaultCategory = defaultCategory;
	}

	public void setDeviceInstallApps( boolean deviceInstallApps ) {
		this.deviceInstallApps = deviceInstallApps;
	}

	public void setEnable( int enable ) {
		this.enable = enable;
	}

	public void setPrefetchedAppsPerRequest( Integer prefetchedAppsPerRequest ) {
		this.prefetchedAppsPerRequest = prefetchedAppsPerRequest;
	}

	public void setSuggestedAppDetails( SuggestedAppDetails[] suggestedAppDetails ) {
		this.suggestedAppDetails = suggestedAppDetails;
	}
}
