/*
 * A list of CricketCampaignItem values that adds no members of its own to ArrayList.
 */
package com.lorlemex.keyboard.cricketScore

import java.util.ArrayList

class CricketCampaign:ArrayList<CricketCampaignItem>()
