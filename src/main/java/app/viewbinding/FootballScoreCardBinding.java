package app.viewbinding;

import ai.mint.keyboard.R;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.lorlemex.keyboard.football.FootballPenaltyView;

/**
 * View binding of R.layout.football_score_card (a merge layout: its root is the score card view itself).
 */
public final class FootballScoreCardBinding implements ViewBinding {
  private final View rootView;
  public final ConstraintLayout scoreCardContainer;
  public final AppCompatImageView bannerImage;
  public final AppCompatImageView changeScoreButton;
  public final AppCompatImageView eventStickerImage;
  public final AppCompatImageView eventStickerTeamIcon;
  public final AppCompatImageView penaltyTeam1Icon;
  public final AppCompatImageView penaltyTeam2Icon;
  public final AppCompatImageView promptIcon;
  public final AppCompatImageView recurringTeam1Icon;
  public final AppCompatImageView recurringTeam2Icon;
  public final AppCompatImageView removeButton;
  public final AppCompatImageView shareIcon;
  public final AppCompatImageView sideLogo;
  public final AppCompatImageView team1Flag;
  public final AppCompatImageView team2Flag;
  public final TextView commentaryText;
  public final TextView descriptionText;
  public final TextView eventStickerSubtitle1;
  public final TextView eventStickerSubtitle2;
  public final TextView eventStickerTitle;
  public final TextView goals;
  public final TextView matchTimer;
  public final TextView penaltyTeam1Name;
  public final TextView penaltyTeam1Score;
  public final TextView penaltyTeam2Name;
  public final TextView penaltyTeam2Score;
  public final TextView promptCtaButton;
  public final TextView promptText;
  public final TextView recurringTeam1Desc;
  public final TextView recurringTeam2Desc;
  public final TextView recurringTitle;
  public final TextView shareButton;
  public final TextView tapToShareText;
  public final TextView team1Code;
  public final TextView team2Code;
  public final TextView upcomingSubtitle;
  public final TextView upcomingTitle;
  public final Group generalScoreGroup;
  public final Group penaltyScoreGroup;
  public final FootballPenaltyView penaltyTeam1Balls;
  public final FootballPenaltyView penaltyTeam2Balls;
  public final ConstraintLayout commentaryCompartment;
  public final ConstraintLayout descriptionCompartment;
  public final ConstraintLayout eventStickerContainer;
  public final ConstraintLayout penaltyCompartment;
  public final View promptBackground;
  public final ConstraintLayout promptLayout;
  public final ConstraintLayout recurringCompartment;
  public final ConstraintLayout recurringStatsView;
  public final Group upcomingCompartment;

  private FootballScoreCardBinding(View rootView, ConstraintLayout scoreCardContainer, AppCompatImageView bannerImage, AppCompatImageView changeScoreButton, AppCompatImageView eventStickerImage, AppCompatImageView eventStickerTeamIcon, AppCompatImageView penaltyTeam1Icon, AppCompatImageView penaltyTeam2Icon, AppCompatImageView promptIcon, AppCompatImageView recurringTeam1Icon, AppCompatImageView recurringTeam2Icon, AppCompatImageView removeButton, AppCompatImageView shareIcon, AppCompatImageView sideLogo, AppCompatImageView team1Flag, AppCompatImageView team2Flag, TextView commentaryText, TextView descriptionText, TextView eventStickerSubtitle1, TextView eventStickerSubtitle2, TextView eventStickerTitle, TextView goals, TextView matchTimer, TextView penaltyTeam1Name, TextView penaltyTeam1Score, TextView penaltyTeam2Name, TextView penaltyTeam2Score, TextView promptCtaButton, TextView promptText, TextView recurringTeam1Desc, TextView recurringTeam2Desc, TextView recurringTitle, TextView shareButton, TextView tapToShareText, TextView team1Code, TextView team2Code, TextView upcomingSubtitle, TextView upcomingTitle, Group generalScoreGroup, Group penaltyScoreGroup, FootballPenaltyView penaltyTeam1Balls, FootballPenaltyView penaltyTeam2Balls, ConstraintLayout commentaryCompartment, ConstraintLayout descriptionCompartment, ConstraintLayout eventStickerContainer, ConstraintLayout penaltyCompartment, View promptBackground, ConstraintLayout promptLayout, ConstraintLayout recurringCompartment, ConstraintLayout recurringStatsView, Group upcomingCompartment) {
    this.rootView = rootView;
    this.scoreCardContainer = scoreCardContainer;
    this.bannerImage = bannerImage;
    this.changeScoreButton = changeScoreButton;
    this.eventStickerImage = eventStickerImage;
    this.eventStickerTeamIcon = eventStickerTeamIcon;
    this.penaltyTeam1Icon = penaltyTeam1Icon;
    this.penaltyTeam2Icon = penaltyTeam2Icon;
    this.promptIcon = promptIcon;
    this.recurringTeam1Icon = recurringTeam1Icon;
    this.recurringTeam2Icon = recurringTeam2Icon;
    this.removeButton = removeButton;
    this.shareIcon = shareIcon;
    this.sideLogo = sideLogo;
    this.team1Flag = team1Flag;
    this.team2Flag = team2Flag;
    this.commentaryText = commentaryText;
    this.descriptionText = descriptionText;
    this.eventStickerSubtitle1 = eventStickerSubtitle1;
    this.eventStickerSubtitle2 = eventStickerSubtitle2;
    this.eventStickerTitle = eventStickerTitle;
    this.goals = goals;
    this.matchTimer = matchTimer;
    this.penaltyTeam1Name = penaltyTeam1Name;
    this.penaltyTeam1Score = penaltyTeam1Score;
    this.penaltyTeam2Name = penaltyTeam2Name;
    this.penaltyTeam2Score = penaltyTeam2Score;
    this.promptCtaButton = promptCtaButton;
    this.promptText = promptText;
    this.recurringTeam1Desc = recurringTeam1Desc;
    this.recurringTeam2Desc = recurringTeam2Desc;
    this.recurringTitle = recurringTitle;
    this.shareButton = shareButton;
    this.tapToShareText = tapToShareText;
    this.team1Code = team1Code;
    this.team2Code = team2Code;
    this.upcomingSubtitle = upcomingSubtitle;
    this.upcomingTitle = upcomingTitle;
    this.generalScoreGroup = generalScoreGroup;
    this.penaltyScoreGroup = penaltyScoreGroup;
    this.penaltyTeam1Balls = penaltyTeam1Balls;
    this.penaltyTeam2Balls = penaltyTeam2Balls;
    this.commentaryCompartment = commentaryCompartment;
    this.descriptionCompartment = descriptionCompartment;
    this.eventStickerContainer = eventStickerContainer;
    this.penaltyCompartment = penaltyCompartment;
    this.promptBackground = promptBackground;
    this.promptLayout = promptLayout;
    this.recurringCompartment = recurringCompartment;
    this.recurringStatsView = recurringStatsView;
    this.upcomingCompartment = upcomingCompartment;
  }

  @Override
  public View getRoot() {
    return rootView;
  }

  public static FootballScoreCardBinding inflate(LayoutInflater inflater, ViewGroup parent) {
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    inflater.inflate(R.layout.football_score_card, parent);
    return bind(parent);
  }

  public static FootballScoreCardBinding bind(View rootView) {
    int id;
    missingId: {
      id = R.id.score_card_container;
      ConstraintLayout scoreCardContainer = ViewBindings.findChildViewById(rootView, id);
      if (scoreCardContainer == null) {
        break missingId;
      }

      id = R.id.banner_image;
      AppCompatImageView bannerImage = ViewBindings.findChildViewById(rootView, id);
      if (bannerImage == null) {
        break missingId;
      }

      id = R.id.change_score_button;
      AppCompatImageView changeScoreButton = ViewBindings.findChildViewById(rootView, id);
      if (changeScoreButton == null) {
        break missingId;
      }

      id = R.id.event_sticker_image;
      AppCompatImageView eventStickerImage = ViewBindings.findChildViewById(rootView, id);
      if (eventStickerImage == null) {
        break missingId;
      }

      id = R.id.event_sticker_team_icon;
      AppCompatImageView eventStickerTeamIcon = ViewBindings.findChildViewById(rootView, id);
      if (eventStickerTeamIcon == null) {
        break missingId;
      }

      id = R.id.penalty_team1_icon;
      AppCompatImageView penaltyTeam1Icon = ViewBindings.findChildViewById(rootView, id);
      if (penaltyTeam1Icon == null) {
        break missingId;
      }

      id = R.id.penalty_team2_icon;
      AppCompatImageView penaltyTeam2Icon = ViewBindings.findChildViewById(rootView, id);
      if (penaltyTeam2Icon == null) {
        break missingId;
      }

      id = R.id.prompt_icon;
      AppCompatImageView promptIcon = ViewBindings.findChildViewById(rootView, id);
      if (promptIcon == null) {
        break missingId;
      }

      id = R.id.recurring_team1_icon;
      AppCompatImageView recurringTeam1Icon = ViewBindings.findChildViewById(rootView, id);
      if (recurringTeam1Icon == null) {
        break missingId;
      }

      id = R.id.recurring_team2_icon;
      AppCompatImageView recurringTeam2Icon = ViewBindings.findChildViewById(rootView, id);
      if (recurringTeam2Icon == null) {
        break missingId;
      }

      id = R.id.remove_button;
      AppCompatImageView removeButton = ViewBindings.findChildViewById(rootView, id);
      if (removeButton == null) {
        break missingId;
      }

      id = R.id.share_icon;
      AppCompatImageView shareIcon = ViewBindings.findChildViewById(rootView, id);
      if (shareIcon == null) {
        break missingId;
      }

      id = R.id.side_logo;
      AppCompatImageView sideLogo = ViewBindings.findChildViewById(rootView, id);
      if (sideLogo == null) {
        break missingId;
      }

      id = R.id.team1_flag;
      AppCompatImageView team1Flag = ViewBindings.findChildViewById(rootView, id);
      if (team1Flag == null) {
        break missingId;
      }

      id = R.id.team2_flag;
      AppCompatImageView team2Flag = ViewBindings.findChildViewById(rootView, id);
      if (team2Flag == null) {
        break missingId;
      }

      id = R.id.commentary_text;
      TextView commentaryText = ViewBindings.findChildViewById(rootView, id);
      if (commentaryText == null) {
        break missingId;
      }

      id = R.id.description_text;
      TextView descriptionText = ViewBindings.findChildViewById(rootView, id);
      if (descriptionText == null) {
        break missingId;
      }

      id = R.id.event_sticker_subtitle1;
      TextView eventStickerSubtitle1 = ViewBindings.findChildViewById(rootView, id);
      if (eventStickerSubtitle1 == null) {
        break missingId;
      }

      id = R.id.event_sticker_subtitle2;
      TextView eventStickerSubtitle2 = ViewBindings.findChildViewById(rootView, id);
      if (eventStickerSubtitle2 == null) {
        break missingId;
      }

      id = R.id.event_sticker_title;
      TextView eventStickerTitle = ViewBindings.findChildViewById(rootView, id);
      if (eventStickerTitle == null) {
        break missingId;
      }

      id = R.id.goals;
      TextView goals = ViewBindings.findChildViewById(rootView, id);
      if (goals == null) {
        break missingId;
      }

      id = R.id.match_timer;
      TextView matchTimer = ViewBindings.findChildViewById(rootView, id);
      if (matchTimer == null) {
        break missingId;
      }

      id = R.id.penalty_team1_name;
      TextView penaltyTeam1Name = ViewBindings.findChildViewById(rootView, id);
      if (penaltyTeam1Name == null) {
        break missingId;
      }

      id = R.id.penalty_team1_score;
      TextView penaltyTeam1Score = ViewBindings.findChildViewById(rootView, id);
      if (penaltyTeam1Score == null) {
        break missingId;
      }

      id = R.id.penalty_team2_name;
      TextView penaltyTeam2Name = ViewBindings.findChildViewById(rootView, id);
      if (penaltyTeam2Name == null) {
        break missingId;
      }

      id = R.id.penalty_team2_score;
      TextView penaltyTeam2Score = ViewBindings.findChildViewById(rootView, id);
      if (penaltyTeam2Score == null) {
        break missingId;
      }

      id = R.id.prompt_cta_button;
      TextView promptCtaButton = ViewBindings.findChildViewById(rootView, id);
      if (promptCtaButton == null) {
        break missingId;
      }

      id = R.id.prompt_text;
      TextView promptText = ViewBindings.findChildViewById(rootView, id);
      if (promptText == null) {
        break missingId;
      }

      id = R.id.recurring_team1_desc;
      TextView recurringTeam1Desc = ViewBindings.findChildViewById(rootView, id);
      if (recurringTeam1Desc == null) {
        break missingId;
      }

      id = R.id.recurring_team2_desc;
      TextView recurringTeam2Desc = ViewBindings.findChildViewById(rootView, id);
      if (recurringTeam2Desc == null) {
        break missingId;
      }

      id = R.id.recurring_title;
      TextView recurringTitle = ViewBindings.findChildViewById(rootView, id);
      if (recurringTitle == null) {
        break missingId;
      }

      id = R.id.share_button;
      TextView shareButton = ViewBindings.findChildViewById(rootView, id);
      if (shareButton == null) {
        break missingId;
      }

      id = R.id.tap_to_share_text;
      TextView tapToShareText = ViewBindings.findChildViewById(rootView, id);
      if (tapToShareText == null) {
        break missingId;
      }

      id = R.id.team1_code;
      TextView team1Code = ViewBindings.findChildViewById(rootView, id);
      if (team1Code == null) {
        break missingId;
      }

      id = R.id.team2_code;
      TextView team2Code = ViewBindings.findChildViewById(rootView, id);
      if (team2Code == null) {
        break missingId;
      }

      id = R.id.upcoming_subtitle;
      TextView upcomingSubtitle = ViewBindings.findChildViewById(rootView, id);
      if (upcomingSubtitle == null) {
        break missingId;
      }

      id = R.id.upcoming_title;
      TextView upcomingTitle = ViewBindings.findChildViewById(rootView, id);
      if (upcomingTitle == null) {
        break missingId;
      }

      id = R.id.general_score_group;
      Group generalScoreGroup = ViewBindings.findChildViewById(rootView, id);
      if (generalScoreGroup == null) {
        break missingId;
      }

      id = R.id.penalty_score_group;
      Group penaltyScoreGroup = ViewBindings.findChildViewById(rootView, id);
      if (penaltyScoreGroup == null) {
        break missingId;
      }

      id = R.id.penalty_team1_balls;
      FootballPenaltyView penaltyTeam1Balls = ViewBindings.findChildViewById(rootView, id);
      if (penaltyTeam1Balls == null) {
        break missingId;
      }

      id = R.id.penalty_team2_balls;
      FootballPenaltyView penaltyTeam2Balls = ViewBindings.findChildViewById(rootView, id);
      if (penaltyTeam2Balls == null) {
        break missingId;
      }

      id = R.id.commentary_compartment;
      ConstraintLayout commentaryCompartment = ViewBindings.findChildViewById(rootView, id);
      if (commentaryCompartment == null) {
        break missingId;
      }

      id = R.id.description_compartment;
      ConstraintLayout descriptionCompartment = ViewBindings.findChildViewById(rootView, id);
      if (descriptionCompartment == null) {
        break missingId;
      }

      id = R.id.event_sticker_container;
      ConstraintLayout eventStickerContainer = ViewBindings.findChildViewById(rootView, id);
      if (eventStickerContainer == null) {
        break missingId;
      }

      id = R.id.penalty_compartment;
      ConstraintLayout penaltyCompartment = ViewBindings.findChildViewById(rootView, id);
      if (penaltyCompartment == null) {
        break missingId;
      }

      id = R.id.prompt_background;
      View promptBackground = ViewBindings.findChildViewById(rootView, id);
      if (promptBackground == null) {
        break missingId;
      }

      id = R.id.prompt_layout;
      ConstraintLayout promptLayout = ViewBindings.findChildViewById(rootView, id);
      if (promptLayout == null) {
        break missingId;
      }

      id = R.id.recurring_compartment;
      ConstraintLayout recurringCompartment = ViewBindings.findChildViewById(rootView, id);
      if (recurringCompartment == null) {
        break missingId;
      }

      id = R.id.recurring_stats_view;
      ConstraintLayout recurringStatsView = ViewBindings.findChildViewById(rootView, id);
      if (recurringStatsView == null) {
        break missingId;
      }

      id = R.id.upcoming_compartment;
      Group upcomingCompartment = ViewBindings.findChildViewById(rootView, id);
      if (upcomingCompartment == null) {
        break missingId;
      }

      return new FootballScoreCardBinding((View) rootView, scoreCardContainer, bannerImage, changeScoreButton, eventStickerImage, eventStickerTeamIcon, penaltyTeam1Icon, penaltyTeam2Icon, promptIcon, recurringTeam1Icon, recurringTeam2Icon, removeButton, shareIcon, sideLogo, team1Flag, team2Flag, commentaryText, descriptionText, eventStickerSubtitle1, eventStickerSubtitle2, eventStickerTitle, goals, matchTimer, penaltyTeam1Name, penaltyTeam1Score, penaltyTeam2Name, penaltyTeam2Score, promptCtaButton, promptText, recurringTeam1Desc, recurringTeam2Desc, recurringTitle, shareButton, tapToShareText, team1Code, team2Code, upcomingSubtitle, upcomingTitle, generalScoreGroup, penaltyScoreGroup, penaltyTeam1Balls, penaltyTeam2Balls, commentaryCompartment, descriptionCompartment, eventStickerContainer, penaltyCompartment, promptBackground, promptLayout, recurringCompartment, recurringStatsView, upcomingCompartment);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
