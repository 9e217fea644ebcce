package com.lorvatec.ceekr.domain.interactor;

public class PlaceholderInteractor extends BaseInteractor {

    String label;

    public void load() {
        // throw null always throws NullPointerException.
        throw null;
    }

    protected PlaceholderInteractor() {
        super(null);
    }
}
