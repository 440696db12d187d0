/*
 * Binds a contacts permission prompt, either as a compact row or as a banner, depending on which
 * binding the constructor receives. Both constructors map a clickable impression layout, a text
 * view and an image view into the same fields. bind reads the placeholder settings from the item;
 * when they exist, it sets the text and loads the image with Glide. It then wires the impression
 * and click callbacks. Clicks report the adapter position to the listener.
 */
package ad.suggestion.view;

import com.quadarix.smart_suggestions.R;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.quadarix.bobblesdk.core.views.ImpressionConstraintLayout;
import com.quadarix.bobblesdk.core.views.ImpressionImageView;
import com.quadarix.smart_suggestions.data.ad_models.SmartSuggestionConfig;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;


import ads.AdsColors;

import suggestions.ContactsPlaceholderItem;

import com.quadarix.smart_suggestions.databinding.ContactPermissionBannerBinding;
import com.quadarix.smart_suggestions.databinding.ContactsPermissionBinding;

public final class ContactsPermissionViewHolder extends SuggestionViewHolder {
    /**
     * Read when the impression fires, not at bind time. When it is null, the impression is
     * dropped.
     */
    private Function0<Unit> onImpression;
    private final Context context;
    private final ImpressionConstraintLayout contactsLayout;
    private final Function1<Integer, Unit> clickListener;
    private final TextView showContactsView;
    /**
     * An ImageView in the row layout and an ImpressionImageView in the banner layout.
     */
    private final ImageView permissionImage;

    /**
     * Row layout: the show-my-contacts text and the permission image.
     */
    public ContactsPermissionViewHolder(@NonNull ContactsPermissionBinding itemView, @NonNull Function1<Integer, Unit> onItemClickListener, AdsColors adListener) {
        super(itemView);
        View rootView = this.itemView.getRootView();
        this.context = rootView.getContext();
        ImpressionConstraintLayout contactsPermissionView = itemView.contactsPermissionView;
        this.contactsLayout = contactsPermissionView;
        this.clickListener = onItemClickListener;
        TextView showMyContacts = itemView.showMyContacts;
        this.showContactsView = showMyContacts;
        ImageView permissionImage = itemView.permissionImage;
        this.permissionImage = permissionImage;
    }

    /**
     * Looks the position up at click time, so it matches the item's current place in the adapter.
     */
    private static final void onClick(final ContactsPermissionViewHolder contactsPermissionViewHolder, final View view) {
        contactsPermissionViewHolder.clickListener.invoke(contactsPermissionViewHolder.getAdapterPosition());
    }

    public final void bind(ContactsPlaceholderItem contactsPermissionsItem) {
        // May be null. In that case the text and image keep whatever they held before, and only
        // the callbacks are set.
        SmartSuggestionConfig.ContactsPlaceHolderSettings contactsPlaceholderSettings = contactsPermissionsItem.getContactsPlaceholderSettings();
        this.contactsLayout.setOnImpression(new Function0<Unit>() {
            @Override
            public Unit invoke() {
                this.invokeImpression();
                return Unit.INSTANCE;
            }

            public final void invokeImpression() {
                Function0<Unit> onImpression = ContactsPermissionViewHolder.this.getOnImpression();
                if (onImpression != null) {
                    onImpression.invoke();
                }
            }
        });
        // This placeholder shows while the image URL loads.
        Drawable drawable = ContextCompat.getDrawable(this.context, R.drawable.imagePlaceholder);
        RequestOptions requestOptions = new RequestOptions().placeholder(drawable);
        final RequestOptions overrideOptions = requestOptions;
        if (contactsPlaceholderSettings != null) {
            this.showContactsView.setText(contactsPlaceholderSettings.getText());
            // Caches the fetched source data on disk and fits the image inside the view without
            // cropping.
            Glide.with(this.context).load(contactsPlaceholderSettings.getImageURL()).apply(overrideOptions).centerInside().diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.DATA).into(this.permissionImage);
        }
        // The click listener is attached even when the settings are null, so the prompt stays
        // clickable.
        this.contactsLayout.setOnClickListener(view -> onClick(this, view));
    }

    public final Function0<Unit> getOnImpression() {
        return this.onImpression;
    }

    public final void setOnImpression(final Function0<Unit> onImpression) {
        this.onImpression = onImpression;
    }

    /**
     * Banner layout: the title text and the banner image.
     */
    public ContactsPermissionViewHolder(@NonNull ContactPermissionBannerBinding itemView, @NonNull Function1<Integer, Unit> onItemClickListener, AdsColors adListener) {
        super(itemView);
        View rootView = this.itemView.getRootView();
        this.context = rootView.getContext();
        ImpressionConstraintLayout parentViewContact = itemView.parentViewContact;
        this.contactsLayout = parentViewContact;
        this.clickListener = onItemClickListener;
        TextView contactPermissionTitle = itemView.contactPermissionTitle;
        this.showContactsView = contactPermissionTitle;
        ImpressionImageView contactPermissionBanner = itemView.contactPermissionBanner;
        this.permissionImage = contactPermissionBanner;
    }
}
