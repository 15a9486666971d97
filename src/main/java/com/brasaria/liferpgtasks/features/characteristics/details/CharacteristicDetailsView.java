package com.brasaria.liferpgtasks.features.characteristics.details;

import com.brasaria.liferpgtasks.model.Characteristic;

import java.util.List;
import java.util.UUID;

public interface CharacteristicDetailsView {

    void showItems(List<? extends DetailedCharacteristicListItem> items);

    void openSkillDetails(UUID skillId);

    void openSkillEdit(UUID skillId);

    void openSkillImageSelection(UUID skillId);

    void onAddSkillClicked(UUID characteristicId);

    void close();

    void onDeleteCharacteristic(Characteristic characteristic);
}
