/*
 * Exposes the Tenor API key string resource id as a public constant.
 */
package com.quadarix.bobblesdk.cre_data_general;

public abstract class GeneralDataResourceIds {

    public static final int tenorApiKey = R.string.tenor_api_key;
}
