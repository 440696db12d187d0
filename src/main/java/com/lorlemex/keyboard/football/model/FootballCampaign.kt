/*
 * Names a mutable list of FootballCampaignItem entries with no extra members.
 */
package com.lorlemex.keyboard.football.model

import com.lorlemex.keyboard.football.FootballCampaignItem

class FootballCampaign : ArrayList<FootballCampaignItem>()
