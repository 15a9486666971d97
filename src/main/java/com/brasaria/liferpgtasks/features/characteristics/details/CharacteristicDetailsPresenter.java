package com.brasaria.liferpgtasks.features.characteristics.details;

import com.brasaria.liferpgtasks.ActivityPresenter;

import java.util.UUID;

public interface CharacteristicDetailsPresenter extends ActivityPresenter {

    void loadCharacteristic(UUID characteristicId);

    void deleteCharacteristic();
}
