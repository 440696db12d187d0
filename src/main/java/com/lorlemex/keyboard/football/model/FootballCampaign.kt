package com.lorlemex.keyboard.football.model

/**
 * A JSON array of campaign items reads into this list type.
 */
class FootballCampaign : ArrayList<FootballCampaignItem>()
