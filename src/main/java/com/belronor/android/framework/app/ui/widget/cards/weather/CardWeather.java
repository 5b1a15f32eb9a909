/*
 * Base of the home screen's weather cards, tied to a WSIAppFragmentActivity and to the destination
 * named by the card. createCardView inflates through the subclass, stores the title views and then
 * asks the subclass to wire the title click. Weather arrives through setWeatherInfo and reaches
 * onWeatherUpdated only between onStart and onStop. A click on the card opens its destination.
 */
package com.belronor.android.framework.app.ui.widget.cards.weather;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.belronor.android.framework.app.WSIApp;
import com.belronor.android.framework.app.ui.WSIAppFragmentActivity;
import com.belronor.android.framework.app.ui.navigation.Navigator;
import com.belronor.android.framework.app.weather.WeatherInfo;
import com.belronor.android.framework.utils.DestinationEndPoint;
import com.belronor.android.framework.utils.WSIAppComponentsProvider;
import com.wciv.android.weather.R;

import java.util.Locale;

/**
 * A weather card on a WSIAppFragmentActivity. Its name is the destination that its title opens.
 * While started it shows the weather that it is handed.
 */
public abstract class CardWeather implements View.OnClickListener {
    private final Context mContext;
    private final DestinationEndPoint mDestination;
    /**
     * Set by onStart and cleared by onStop; it gates onWeatherUpdated.
     */
    private boolean mStarted;
    protected final WSIApp mWsiApp;
    protected final WSIAppComponentsProvider mComponentsProvider;
    protected final ScrollSkin mScrollSkin;
    /** The most rows that the card shows; -1 shows all. */
    protected int mMaxItems = -1;
    protected View mView;
    protected TextView mTitleView;
    protected View mTitleHolder;

    public CardWeather(Context context, String name) {
        mContext = context;
        // The name is upper-cased with Locale.US to match an enum constant, so "daily" looks up
        // DAILY; a name with no matching constant makes the constructor throw
        // IllegalArgumentException.
        mDestination = DestinationEndPoint.valueOf(name.toUpperCase(Locale.US));
        mWsiApp = WSIApp.from(context);
        // The context must be a WSIAppFragmentActivity whose onCreate has run, or the provider
        // read here is null.
        mComponentsProvider = ((WSIAppFragmentActivity) context).getComponentsProvider();
        mScrollSkin = new ScrollSkin(context);
    }

    public Context getContext() {
        return mContext;
    }

    public void setMaxItems(int maxItems) {
        mMaxItems = maxItems;
    }

    public void onStart() {
        mStarted = true;
    }

    public void onStop() {
        mStarted = false;
    }

    /** Makes the card's view for the container, without attaching it. */
    public View createCardView(ViewGroup container) {
        View view = createView(container, LayoutInflater.from(mContext));
        // Subclasses that override onViewCreated must call super, or mView and the title fields
        // stay null.
        onViewCreated(container, view);
        return view;
    }

    protected abstract View createView(ViewGroup container, LayoutInflater inflater);

    protected void onViewCreated(ViewGroup container, View view) {
        mView = view;
        mTitleView = view.findViewById(R.id.card_title);
        mTitleHolder = view.findViewById(R.id.card_title_holder);
        // Runs after the title views are found, so the subclass can attach its listener to
        // mTitleHolder; either view is null when the layout lacks its id.
        setTitleHolderClickListener();
    }

    protected abstract void setTitleHolderClickListener();

    /** Hands the card new weather, which it shows while started. */
    public void setWeatherInfo(WeatherInfo weatherInfo) {
        // Weather handed over while stopped is dropped, not kept, so the owner must hand it again
        // after onStart.
        if (mStarted) {
            onWeatherUpdated(weatherInfo);
        }
    }

    protected abstract void onWeatherUpdated(WeatherInfo weatherInfo);

    @Override
    public void onClick(View view) {
        // Opens with an empty bundle and marks the navigation as a click on a card.
        mComponentsProvider.getNavigator().navigateTo(mDestination, new Bundle(), Navigator.NavigationAction.CLICK_VIA_CARD);
    }
}
