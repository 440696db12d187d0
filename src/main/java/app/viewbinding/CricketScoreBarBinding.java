package app.viewbinding;

import ai.mint.keyboard.R;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

/**
 * View binding of R.layout.cricket_score_bar.
 */
public final class CricketScoreBarBinding implements ViewBinding {
  private final ConstraintLayout rootView;
  public final ConstraintLayout battingLayout;
  public final ConstraintLayout bowlingLayout;
  public final ConstraintLayout clPlayerToWatch;
  public final ConstraintLayout clUpcomingDetails;
  public final ConstraintLayout clWinProbability;
  public final ConstraintLayout shareScoreLayout;
  public final ConstraintLayout statusLayout;
  public final AppCompatImageView ivPlayer;
  public final AppCompatImageView ivPlayerTeamIcon;
  public final AppCompatImageView ivTeamOneIcon;
  public final AppCompatImageView ivTeamTwoIcon;
  public final TextView tvPlayerSubtitle;
  public final TextView tvPlayerTitle;
  public final TextView tvTeamOneDesc;
  public final TextView tvTeamTwoDesc;
  public final TextView tvUpcomingSubtitle;
  public final TextView tvUpcomingTitle;
  public final TextView tvWinProbabilityTitle;

  private CricketScoreBarBinding(ConstraintLayout rootView, ConstraintLayout battingLayout, ConstraintLayout bowlingLayout, ConstraintLayout clPlayerToWatch, ConstraintLayout clUpcomingDetails, ConstraintLayout clWinProbability, ConstraintLayout shareScoreLayout, ConstraintLayout statusLayout, AppCompatImageView ivPlayer, AppCompatImageView ivPlayerTeamIcon, AppCompatImageView ivTeamOneIcon, AppCompatImageView ivTeamTwoIcon, TextView tvPlayerSubtitle, TextView tvPlayerTitle, TextView tvTeamOneDesc, TextView tvTeamTwoDesc, TextView tvUpcomingSubtitle, TextView tvUpcomingTitle, TextView tvWinProbabilityTitle) {
    this.rootView = rootView;
    this.battingLayout = battingLayout;
    this.bowlingLayout = bowlingLayout;
    this.clPlayerToWatch = clPlayerToWatch;
    this.clUpcomingDetails = clUpcomingDetails;
    this.clWinProbability = clWinProbability;
    this.shareScoreLayout = shareScoreLayout;
    this.statusLayout = statusLayout;
    this.ivPlayer = ivPlayer;
    this.ivPlayerTeamIcon = ivPlayerTeamIcon;
    this.ivTeamOneIcon = ivTeamOneIcon;
    this.ivTeamTwoIcon = ivTeamTwoIcon;
    this.tvPlayerSubtitle = tvPlayerSubtitle;
    this.tvPlayerTitle = tvPlayerTitle;
    this.tvTeamOneDesc = tvTeamOneDesc;
    this.tvTeamTwoDesc = tvTeamTwoDesc;
    this.tvUpcomingSubtitle = tvUpcomingSubtitle;
    this.tvUpcomingTitle = tvUpcomingTitle;
    this.tvWinProbabilityTitle = tvWinProbabilityTitle;
  }

  @Override
  public ConstraintLayout getRoot() {
    return rootView;
  }

  public static CricketScoreBarBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.cricket_score_bar, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static CricketScoreBarBinding bind(View rootView) {
    int id;
    missingId: {
      id = R.id.batting_layout;
      ConstraintLayout battingLayout = ViewBindings.findChildViewById(rootView, id);
      if (battingLayout == null) {
        break missingId;
      }

      id = R.id.bowling_layout;
      ConstraintLayout bowlingLayout = ViewBindings.findChildViewById(rootView, id);
      if (bowlingLayout == null) {
        break missingId;
      }

      id = R.id.cl_player_to_watch;
      ConstraintLayout clPlayerToWatch = ViewBindings.findChildViewById(rootView, id);
      if (clPlayerToWatch == null) {
        break missingId;
      }

      id = R.id.cl_upcoming_details;
      ConstraintLayout clUpcomingDetails = ViewBindings.findChildViewById(rootView, id);
      if (clUpcomingDetails == null) {
        break missingId;
      }

      id = R.id.cl_win_probability;
      ConstraintLayout clWinProbability = ViewBindings.findChildViewById(rootView, id);
      if (clWinProbability == null) {
        break missingId;
      }

      id = R.id.share_score_layout;
      ConstraintLayout shareScoreLayout = ViewBindings.findChildViewById(rootView, id);
      if (shareScoreLayout == null) {
        break missingId;
      }

      id = R.id.status_layout;
      ConstraintLayout statusLayout = ViewBindings.findChildViewById(rootView, id);
      if (statusLayout == null) {
        break missingId;
      }

      id = R.id.iv_player;
      AppCompatImageView ivPlayer = ViewBindings.findChildViewById(rootView, id);
      if (ivPlayer == null) {
        break missingId;
      }

      id = R.id.iv_player_team_icon;
      AppCompatImageView ivPlayerTeamIcon = ViewBindings.findChildViewById(rootView, id);
      if (ivPlayerTeamIcon == null) {
        break missingId;
      }

      id = R.id.iv_team_one_icon;
      AppCompatImageView ivTeamOneIcon = ViewBindings.findChildViewById(rootView, id);
      if (ivTeamOneIcon == null) {
        break missingId;
      }

      id = R.id.iv_team_two_icon;
      AppCompatImageView ivTeamTwoIcon = ViewBindings.findChildViewById(rootView, id);
      if (ivTeamTwoIcon == null) {
        break missingId;
      }

      id = R.id.tv_player_subtitle;
      TextView tvPlayerSubtitle = ViewBindings.findChildViewById(rootView, id);
      if (tvPlayerSubtitle == null) {
        break missingId;
      }

      id = R.id.tv_player_title;
      TextView tvPlayerTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvPlayerTitle == null) {
        break missingId;
      }

      id = R.id.tv_team_one_desc;
      TextView tvTeamOneDesc = ViewBindings.findChildViewById(rootView, id);
      if (tvTeamOneDesc == null) {
        break missingId;
      }

      id = R.id.tv_team_two_desc;
      TextView tvTeamTwoDesc = ViewBindings.findChildViewById(rootView, id);
      if (tvTeamTwoDesc == null) {
        break missingId;
      }

      id = R.id.tv_upcoming_subtitle;
      TextView tvUpcomingSubtitle = ViewBindings.findChildViewById(rootView, id);
      if (tvUpcomingSubtitle == null) {
        break missingId;
      }

      id = R.id.tv_upcoming_title;
      TextView tvUpcomingTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvUpcomingTitle == null) {
        break missingId;
      }

      id = R.id.tv_win_probability_title;
      TextView tvWinProbabilityTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvWinProbabilityTitle == null) {
        break missingId;
      }

      return new CricketScoreBarBinding((ConstraintLayout) rootView, battingLayout, bowlingLayout, clPlayerToWatch, clUpcomingDetails, clWinProbability, shareScoreLayout, statusLayout, ivPlayer, ivPlayerTeamIcon, ivTeamOneIcon, ivTeamTwoIcon, tvPlayerSubtitle, tvPlayerTitle, tvTeamOneDesc, tvTeamTwoDesc, tvUpcomingSubtitle, tvUpcomingTitle, tvWinProbabilityTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
