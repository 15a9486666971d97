/*
 * Holds one icon choice (an id, an image picked from a fixed catalogue, and a color) and lets
 * Android pass it between components as a Parcelable. The nested ItemImage enum is the catalogue.
 * Each of its constants ties together a drawable, a display-name string, a free flag and one or
 * more ImageCategory groups. ItemColor maps color choices to color resources, with DEFAULT holding
 * -1 instead of one. Static factories build icons for six preset images, always with DEFAULT
 * color, using either a fresh random UUID or an id the caller gives. Parceling writes the id, the
 * image name and the color name as three strings, and the Parcel constructor reads them back in
 * that same order.
 */
package com.brasaria.liferpgtasks.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.brasaria.liferpgtasks.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.UUID;

/**
 * Every field is final and there are no setters, so an icon's id, image and color never change
 * after construction; a different look needs a new TaskIcon. Implementing Parcelable together with
 * the CREATOR field lets icons travel in Bundles and Intents. The parcel form is three strings, so
 * it does not depend on enum ordinals or on the order in which catalogue constants are declared.
 */
public class TaskIcon implements Parcelable{
    /**
     * Identifies the item this icon belongs to; getId and getItemId both return it. Factories
     * whose names begin with "new" fill it with UUID.randomUUID(), and the "WithId" factories
     * store the caller's value. It plays no part in hasSameAppearance, so icons with different ids
     * can still look identical.
     */
    private final UUID id;
    /**
     * One constant from the ItemImage catalogue, which supplies the drawable and the label string
     * when the icon is shown. The enum itself is kept here, while the parcel stores only its
     * name().
     */
    private final ItemImage image;
    /**
     * Color choice from ItemColor. Every static factory in this class sets DEFAULT; any other
     * color arrives only through the three-argument constructor or from a parcel.
     */
    private final ItemColor color;

    /**
     * Rebuilds an icon from a Parcel filled by writeToParcel, and CREATOR.createFromParcel is its
     * caller. Each readString consumes the next string, so the three reads must stay in the order
     * of the three writes: id, image name, color name. Swapping two reads here without swapping
     * the writes would, for example, hand the image name to UUID.fromString and throw.
     */
    public TaskIcon(Parcel in) {
        // UUID.fromString throws IllegalArgumentException for a string that is not a valid UUID,
        // and NullPointerException when readString returned null. A parcel without a proper id
        // string therefore fails here rather than yielding an icon with a null id.
        id = UUID.fromString(in.readString());
        // valueOf needs the exact constant name written by image.name(). If a constant is renamed
        // or removed between writing and reading, valueOf throws IllegalArgumentException, and a
        // null string throws NullPointerException. Reordering or inserting constants has no
        // effect, because ordinals are never stored.
        image = ItemImage.valueOf(in.readString());
        // The same name-based lookup, now against ItemColor: the string "RED_500" becomes
        // ItemColor.RED_500, and a name that matches no constant throws IllegalArgumentException.
        color = ItemColor.valueOf(in.readString());
    }

    /**
     * Stores the three references exactly as given, with no null checks. A null id, image or color
     * is accepted here but makes writeToParcel throw NullPointerException at toString() or name()
     * later. Because hasSameAppearance uses ==, a null image or color matches only another null.
     */
    public TaskIcon(UUID id, ItemImage image, ItemColor color) {
        this.id = id;
        this.image = image;
        this.color = color;
    }

    /**
     * Builds an icon showing ItemImage.ACHIEVEMENT in DEFAULT color under a fresh random UUID. Two
     * calls give icons with different ids whose hasSameAppearance is still true.
     */
    public static TaskIcon newAchievement() {
        return new TaskIcon(UUID.randomUUID(), ItemImage.ACHIEVEMENT, ItemColor.DEFAULT);
    }

    /**
     * Uses the same image and color as newAchievement but keeps the caller's id, so the icon stays
     * tied to an id that already exists. The id is stored unchecked, including null.
     */
    public static TaskIcon achievementWithId(UUID id) {
        return new TaskIcon(id, ItemImage.ACHIEVEMENT, ItemColor.DEFAULT);
    }

    /**
     * Builds an icon with the BRAIN image, DEFAULT color and a new random UUID. Comparing two
     * results with hasSameAppearance gives true even though their ids differ.
     */
    public static TaskIcon newBrain() {
        return new TaskIcon(UUID.randomUUID(), ItemImage.BRAIN, ItemColor.DEFAULT);
    }

    /**
     * Uses the BRAIN image and DEFAULT color under the given id. Passing the id of an existing
     * BRAIN/DEFAULT icon yields a new object that matches it in getId and in hasSameAppearance.
     */
    public static TaskIcon brainWithId(UUID id) {
        return new TaskIcon(id, ItemImage.BRAIN, ItemColor.DEFAULT);
    }

    /**
     * Builds an icon with the BRIEFCASE image, DEFAULT color and a new random UUID. Like every
     * "new" factory except newMoneyBag, it calls the constructor directly.
     */
    public static TaskIcon newBriefcase() {
        return new TaskIcon(UUID.randomUUID(), ItemImage.BRIEFCASE, ItemColor.DEFAULT);
    }

    /**
     * Uses the BRIEFCASE image and DEFAULT color under the caller's id, which is stored without
     * checks.
     */
    public static TaskIcon briefcaseWithId(UUID id) {
        return new TaskIcon(id, ItemImage.BRIEFCASE, ItemColor.DEFAULT);
    }

    /**
     * Unlike the other factories, it delegates to moneyBagWithId with a fresh random UUID instead
     * of calling the constructor itself. The result is the same kind of icon, MONEY_BAG with
     * DEFAULT, and both money-bag factories take their image and color from the method below.
     */
    public static TaskIcon newMoneyBag() {
        return moneyBagWithId(UUID.randomUUID());
    }

    /**
     * The one place that sets MONEY_BAG and DEFAULT for both money-bag factories; newMoneyBag
     * reaches the constructor only through this method.
     */
    public static TaskIcon moneyBagWithId(UUID id) {
        return new TaskIcon(id, ItemImage.MONEY_BAG, ItemColor.DEFAULT);
    }

    /**
     * Builds an icon with the CRITICAL_THINKING image, DEFAULT color and a new random UUID. As
     * declared in the catalogue, its label comes from item_image_skill rather than from a string
     * named after the constant.
     */
    public static TaskIcon newCriticalThinking() {
        return new TaskIcon(UUID.randomUUID(), ItemImage.CRITICAL_THINKING, ItemColor.DEFAULT);
    }

    /**
     * Uses the CRITICAL_THINKING image and DEFAULT color under the caller's id.
     */
    public static TaskIcon criticalThinkingWithId(UUID id) {
        return new TaskIcon(id, ItemImage.CRITICAL_THINKING, ItemColor.DEFAULT);
    }

    /**
     * Builds an icon with the TARGET image, DEFAULT color and a new random UUID.
     */
    public static TaskIcon newTarget() {
        return new TaskIcon(UUID.randomUUID(), ItemImage.TARGET, ItemColor.DEFAULT);
    }

    /**
     * Uses the TARGET image and DEFAULT color under the caller's id. This is the last of six
     * preset images, each offered as a pair of factories: one with a random id and one with a
     * given id.
     */
    public static TaskIcon targetWithId(UUID id) {
        return new TaskIcon(id, ItemImage.TARGET, ItemColor.DEFAULT);
    }

    /**
     * Catalogue of selectable images. Each constant passes a drawable id, a label string id, an
     * optional free flag, and then one or more ImageCategory values. A constant written without
     * the boolean goes through the short constructor and is free. getImageCategories returns every
     * category a constant lists, so one image can belong to several groups. Parcels store constant
     * names, so renaming a constant stops previously parceled icons with the old name from being
     * read back.
     */
    public enum ItemImage {
        /**
         * First entry of the PROGRAMMING group. The explicit false makes isFree() return false,
         * and its category list holds only PROGRAMMING.
         */
        ANDROID(R.drawable.item_image_android, R.string.item_image_android, false, ImageCategory.PROGRAMMING),
        APPLE_IOS(R.drawable.item_image_apple_ios, R.string.item_image_apple_ios, false, ImageCategory.PROGRAMMING),
        BUG(R.drawable.item_image_bug, R.string.item_image_bug, false, ImageCategory.PROGRAMMING),
        /**
         * Written without the boolean, so the short constructor passes true for isFree. Its list
         * becomes [FREE, PROGRAMMING] in that order; here FREE is an ordinary category value, not
         * the flag.
         */
        CODE(R.drawable.item_image_code, R.string.item_image_code, ImageCategory.FREE, ImageCategory.PROGRAMMING),
        GIT(R.drawable.item_image_git, R.string.item_image_git, false, ImageCategory.PROGRAMMING),
        GITHUB(R.drawable.item_image_github, R.string.item_image_github, false, ImageCategory.PROGRAMMING),
        JAVA(R.drawable.item_image_java, R.string.item_image_java, false, ImageCategory.PROGRAMMING),
        PHP(R.drawable.item_image_php, R.string.item_image_php, false, ImageCategory.PROGRAMMING),
        PYTHON(R.drawable.item_image_python, R.string.item_image_python, false, ImageCategory.PROGRAMMING),
        JS(R.drawable.item_image_js, R.string.item_image_js, false, ImageCategory.PROGRAMMING),
        STACKOVERFLOW(R.drawable.item_image_stackoverflow, R.string.item_image_stackoverflow, false, ImageCategory.PROGRAMMING),
        XML(R.drawable.item_image_xml, R.string.item_image_xml, false, ImageCategory.PROGRAMMING),
        LAPTOP_CODE(R.drawable.item_image_laptop_code, R.string.item_image_laptop_code, false, ImageCategory.PROGRAMMING),
        CODE_BRANCH(R.drawable.item_image_code_branch, R.string.item_image_code_branch, false, ImageCategory.PROGRAMMING),

        /**
         * The APPS group starts here. Like most entries, DROPBOX states false explicitly and lists
         * a single category.
         */
        DROPBOX(R.drawable.item_image_dropbox, R.string.item_image_dropbox, false, ImageCategory.APPS),
        /**
         * Passing true together with FREE gives the same result as the short form CODE uses:
         * isFree() is true and the categories are [FREE, APPS].
         */
        REDDIT(R.drawable.item_image_reddit, R.string.item_image_reddit, true, ImageCategory.FREE, ImageCategory.APPS),
        SKYPE(R.drawable.item_image_skype, R.string.item_image_skype, false, ImageCategory.APPS),
        TWITTER(R.drawable.item_image_twitter, R.string.item_image_twitter, false, ImageCategory.APPS),
        UBUNTU(R.drawable.item_image_ubuntu, R.string.item_image_ubuntu, false, ImageCategory.APPS),
        WIKIPEDIA(R.drawable.item_image_wikipedia, R.string.item_image_wikipedia, false, ImageCategory.APPS),
        XDA(R.drawable.item_image_xda, R.string.item_image_xda, false, ImageCategory.APPS),
        TIKTOK(R.drawable.item_image_tiktok, R.string.item_image_tiktok, false, ImageCategory.APPS),

        /**
         * The TRANSPORT group starts here; every entry in it passes false except TRUCK.
         */
        AIRPLANE(R.drawable.item_image_airplane, R.string.item_image_airplane, false, ImageCategory.TRANSPORT),
        /**
         * Reuses the item_image_airplane label with a different drawable, so AIRPLANE and
         * AIRPLANE_2 show the same text. getItemNameRes is therefore not unique across constants;
         * code that must tell images apart has to compare the constants themselves or their
         * drawables.
         */
        AIRPLANE_2(R.drawable.item_image_airplane_mode, R.string.item_image_airplane, false, ImageCategory.TRANSPORT),
        BOAT(R.drawable.item_image_boat, R.string.item_image_boat, false, ImageCategory.TRANSPORT),
        BUS(R.drawable.item_image_bus, R.string.item_image_bus, false, ImageCategory.TRANSPORT),
        CAR(R.drawable.item_image_car, R.string.item_image_car, false, ImageCategory.TRANSPORT),
        CAR_BOLT(R.drawable.item_image_car_bolt, R.string.item_image_car_bolt, false, ImageCategory.TRANSPORT),
        CAR_SIDE(R.drawable.item_image_car_side, R.string.item_image_car_side, false, ImageCategory.TRANSPORT),
        CAR_WASH(R.drawable.item_image_car_wash, R.string.item_image_car_wash, false, ImageCategory.TRANSPORT),
        CHARGING_STATION(R.drawable.item_image_charging_station, R.string.item_image_charging_station, false, ImageCategory.TRANSPORT),
        HELICOPTER(R.drawable.item_image_helicopter, R.string.item_image_helicopter, false, ImageCategory.TRANSPORT),
        MOTORBIKE(R.drawable.item_image_motorbike, R.string.item_image_motorbike, false, ImageCategory.TRANSPORT),
        MOTORCYCLE(R.drawable.item_image_motorcycle, R.string.item_image_motorcycle, false, ImageCategory.TRANSPORT),
        RAILWAY(R.drawable.item_image_railway, R.string.item_image_railway, false, ImageCategory.TRANSPORT),
        SCOOTER(R.drawable.item_image_scooter, R.string.item_image_scooter, false, ImageCategory.TRANSPORT),
        SAILING_SHIP(R.drawable.item_image_sailing_ship, R.string.item_image_sailing_ship, false, ImageCategory.TRANSPORT),
        SHIP(R.drawable.item_image_ship, R.string.item_image_ship, false, ImageCategory.TRANSPORT),
        SHUTTLE(R.drawable.item_image_shuttle, R.string.item_image_shuttle, false, ImageCategory.TRANSPORT),
        TAXI(R.drawable.item_image_taxi, R.string.item_image_taxi, false, ImageCategory.TRANSPORT),
        TRAFFIC(R.drawable.item_image_traffic, R.string.item_image_traffic, false, ImageCategory.TRANSPORT),
        TRAIN(R.drawable.item_image_train, R.string.item_image_train, false, ImageCategory.TRANSPORT),
        TRACTOR(R.drawable.item_image_tractor, R.string.item_image_tractor, false, ImageCategory.TRANSPORT),
        /**
         * The only TRANSPORT entry marked free, using an explicit true plus the FREE category.
         */
        TRUCK(R.drawable.item_image_truck, R.string.item_image_truck, true, ImageCategory.FREE, ImageCategory.TRANSPORT),
        TRUCK_MONSTER(R.drawable.item_image_truck_monster, R.string.item_image_truck_monster, false, ImageCategory.TRANSPORT),

        /**
         * TELEPORT, UFO and ROCKET follow a blank line but still list TRANSPORT. Blank lines and
         * visual grouping in this list mean nothing to the code; only the categories passed decide
         * membership.
         */
        TELEPORT(R.drawable.item_image_teleport, R.string.item_image_teleport, false, ImageCategory.TRANSPORT),
        UFO(R.drawable.item_image_ufo, R.string.item_image_ufo, false, ImageCategory.TRANSPORT),
        ROCKET(R.drawable.item_image_rocket, R.string.item_image_rocket, false, ImageCategory.TRANSPORT),

        /**
         * The ACTIONS group starts here. BELL uses the short constructor with only ACTIONS, so
         * isFree() returns true even though FREE is not in its category list. The flag and FREE
         * membership are set separately, and nothing keeps them in step.
         */
        BELL(R.drawable.item_image_bell, R.string.item_image_bell, ImageCategory.ACTIONS),
        /**
         * Short form again, so BRUSH is free with [FREE, ACTIONS]. Its label is
         * item_image_tooth_brush, while BRUSH_1 and BRUSH_2 in TOOLS use item_image_brush, so
         * constant names and label strings do not line up one to one.
         */
        BRUSH(R.drawable.item_image_brush, R.string.item_image_tooth_brush, ImageCategory.FREE, ImageCategory.ACTIONS),
        /**
         * Belongs to both ACTIONS and HOUSEHOLD. The varargs order fixes the list order, so
         * getImageCategories returns ACTIONS first.
         */
        CALL(R.drawable.item_image_call, R.string.item_image_call, false, ImageCategory.ACTIONS, ImageCategory.HOUSEHOLD),
        CAMERA(R.drawable.item_image_camera, R.string.item_image_camera, false, ImageCategory.ACTIONS),
        /**
         * Shares item_image_camera with CAMERA but also lists HOUSEHOLD, so the two camera images
         * carry the same label yet differ in category membership.
         */
        CAMERA_1(R.drawable.item_image_camera_1, R.string.item_image_camera, false, ImageCategory.ACTIONS, ImageCategory.HOUSEHOLD),
        CHAT(R.drawable.item_image_chat, R.string.item_image_chat, false, ImageCategory.ACTIONS),
        COPY(R.drawable.item_image_copy, R.string.item_image_copy, false, ImageCategory.ACTIONS),
        EMAIL(R.drawable.item_image_email, R.string.item_image_email, false, ImageCategory.ACTIONS),
        EXCLAMATION(R.drawable.item_image_exclamation, R.string.item_image_exclamation, false, ImageCategory.ACTIONS),
        FINGERPRINT(R.drawable.item_image_fingerprint, R.string.item_image_fingerprint, false, ImageCategory.ACTIONS),
        FLAG(R.drawable.item_image_flag, R.string.item_image_flag, false, ImageCategory.ACTIONS),
        HELP(R.drawable.item_image_help, R.string.item_image_help, false, ImageCategory.ACTIONS),
        LOCK(R.drawable.item_image_lock, R.string.item_image_lock, false, ImageCategory.ACTIONS),
        MOVIE(R.drawable.item_image_movie, R.string.item_image_movie, false, ImageCategory.ACTIONS),
        /**
         * A second image for the item_image_movie label; it has the same label and category as
         * MOVIE, and only the drawable differs.
         */
        MOVIE_1(R.drawable.item_image_movie_1, R.string.item_image_movie, false, ImageCategory.ACTIONS),
        PAPER_CLIP(R.drawable.item_image_paper_clip, R.string.item_image_paper_clip, false, ImageCategory.ACTIONS),
        /**
         * The constant PLAY points to the item_image_play_button drawable. Drawable keys are
         * chosen per constant and never reach the parcel; only the constant name does.
         */
        PLAY(R.drawable.item_image_play_button, R.string.item_image_play, false, ImageCategory.ACTIONS),
        PLUS_ONE(R.drawable.item_image_plus_one, R.string.item_image_plus_one, false, ImageCategory.ACTIONS),
        SAVE(R.drawable.item_image_save, R.string.item_image_save, false, ImageCategory.ACTIONS),
        SEND(R.drawable.item_image_send, R.string.item_image_send, false, ImageCategory.ACTIONS),
        SHOPPING(R.drawable.item_image_shopping, R.string.item_image_shopping, false, ImageCategory.ACTIONS),
        STOP_SIGN(R.drawable.item_image_stop_sign, R.string.item_image_stop_sign, false, ImageCategory.ACTIONS),
        SLEEPING(R.drawable.item_image_sleeping, R.string.item_image_sleeping, false, ImageCategory.ACTIONS),
        /**
         * writeToParcel stores this constant's name exactly as spelled here, SYNK, not the sync
         * spelling of its resources. The constant must keep this spelling for valueOf to read
         * saved icons back.
         */
        SYNK(R.drawable.item_image_sync, R.string.item_image_sync, false, ImageCategory.ACTIONS),

        /**
         * A run of hand images, all paid and all listing only ACTIONS.
         */
        HAND(R.drawable.item_image_hand, R.string.item_image_hand, false, ImageCategory.ACTIONS),
        HAND_PEACE(R.drawable.item_image_hand_peace, R.string.item_image_hand_peace, false, ImageCategory.ACTIONS),
        HANDS_WASH(R.drawable.item_image_hands_wash, R.string.item_image_hands_wash, false, ImageCategory.ACTIONS),
        PRAYING_HANDS(R.drawable.item_image_praying_hands, R.string.item_image_praying_hands, false, ImageCategory.ACTIONS),
        THUMB_UP(R.drawable.item_image_thumb_up, R.string.item_image_thumb_up, false, ImageCategory.ACTIONS),
        THUMB_DOWN(R.drawable.item_image_thumb_down, R.string.item_image_thumb_down, false, ImageCategory.ACTIONS),
        TOUCH(R.drawable.item_image_touch, R.string.item_image_touch, false, ImageCategory.ACTIONS),

        /**
         * The last ACTIONS entries before the DEVICES group; all are paid.
         */
        TRANSLATE(R.drawable.item_image_translate, R.string.item_image_translate, false, ImageCategory.ACTIONS),
        TRASHCAN(R.drawable.item_image_trash_can, R.string.item_image_trashcan, false, ImageCategory.ACTIONS),
        VOICE(R.drawable.item_image_voice, R.string.item_image_voice, false, ImageCategory.ACTIONS),
        WARNING(R.drawable.item_image_warning, R.string.item_image_warning, false, ImageCategory.ACTIONS),

        /**
         * The DEVICES group starts here. ALARM also lists HOUSEHOLD, as several devices below do,
         * so it appears under both categories.
         */
        ALARM(R.drawable.item_image_alarm, R.string.item_image_alarm, false, ImageCategory.DEVICES, ImageCategory.HOUSEHOLD),
        /**
         * Named CIRCUIT but drawn from item_image_microchip. The short form makes it free, with
         * categories [FREE, DEVICES].
         */
        CIRCUIT(R.drawable.item_image_microchip, R.string.item_image_circuit, ImageCategory.FREE, ImageCategory.DEVICES),
        CLOCK(R.drawable.item_image_clock, R.string.item_image_clock, false, ImageCategory.DEVICES),
        CALCULATOR(R.drawable.item_image_calculator, R.string.item_image_calculator, false, ImageCategory.DEVICES),
        COMPUTER(R.drawable.item_image_computer, R.string.item_image_computer, false, ImageCategory.DEVICES, ImageCategory.HOUSEHOLD),
        COMPUTER_MOUSE(R.drawable.item_image_computer_mouse, R.string.item_image_computer_mouse, false, ImageCategory.DEVICES),
        DRONE(R.drawable.item_image_drone_solid, R.string.item_image_drone, false, ImageCategory.DEVICES),
        FAN(R.drawable.item_image_fan, R.string.item_image_fan, false, ImageCategory.DEVICES),
        /**
         * Has three categories through the short form: FREE, DEVICES and HOUSEHOLD. GAMEPAD_1
         * below shares its label but is paid and listed under DEVICES only.
         */
        GAMEPAD(R.drawable.item_image_gamepad, R.string.item_image_gamepad, ImageCategory.FREE, ImageCategory.DEVICES, ImageCategory.HOUSEHOLD),
        GAMEPAD_1(R.drawable.item_image_gamepad_1, R.string.item_image_gamepad, false, ImageCategory.DEVICES),
        HEADPHONES(R.drawable.item_image_headphones, R.string.item_image_headphones, false, ImageCategory.DEVICES),
        BOOMBOX(R.drawable.item_image_boombox, R.string.item_image_boombox, false, ImageCategory.DEVICES),
        KEYBOARD(R.drawable.item_image_keyboard, R.string.item_image_keyboard, false, ImageCategory.DEVICES),
        LAUNDRY(R.drawable.item_image_laundry, R.string.item_image_laundry, false, ImageCategory.DEVICES, ImageCategory.HOUSEHOLD),
        DRYER(R.drawable.item_image_dryer, R.string.item_image_dryer, false, ImageCategory.DEVICES, ImageCategory.HOUSEHOLD),
        LCD_TV(R.drawable.item_image_lcd_television, R.string.item_image_lcd_tv, false, ImageCategory.DEVICES, ImageCategory.HOUSEHOLD),
        SATELLITE_DISH(R.drawable.item_image_satellite_dish, R.string.item_image_satellite_dish, false, ImageCategory.DEVICES),
        SATELLITE(R.drawable.item_image_satellite, R.string.item_image_satellite, false, ImageCategory.DEVICES),
        LIGHT_BULB(R.drawable.item_image_light_bulb, R.string.item_image_light_bulb, false, ImageCategory.DEVICES),
        MICROPHONE(R.drawable.item_image_microphone, R.string.item_image_microphone, false, ImageCategory.DEVICES),
        MP3_PLAYER(R.drawable.item_image_mp3_player, R.string.item_image_mp3_player, false, ImageCategory.DEVICES),
        CAMERA_MOVIE(R.drawable.item_image_camera_movie, R.string.item_image_camera_movie, false, ImageCategory.DEVICES),
        PHONE(R.drawable.item_image_phone, R.string.item_image_phone, false, ImageCategory.DEVICES),
        POWER(R.drawable.item_image_power, R.string.item_image_power, false, ImageCategory.DEVICES),
        POWER_OFF(R.drawable.item_image_power_off, R.string.item_image_power_off, false, ImageCategory.DEVICES),
        PRINT(R.drawable.item_image_print, R.string.item_image_print, false, ImageCategory.DEVICES, ImageCategory.HOUSEHOLD),
        RADIO(R.drawable.item_image_radio, R.string.item_image_radio, false, ImageCategory.DEVICES),
        BLENDER(R.drawable.item_image_blender, R.string.item_image_blender, false, ImageCategory.DEVICES, ImageCategory.HOUSEHOLD),
        REFRIGERATOR(R.drawable.item_image_refrigerator, R.string.item_image_refrigerator, false, ImageCategory.DEVICES),
        ROUTER(R.drawable.item_image_router, R.string.item_image_router, false, ImageCategory.DEVICES),
        SD_CARD(R.drawable.item_image_sd_card, R.string.item_image_sd_card, false, ImageCategory.DEVICES),
        /**
         * Short form, so STOPWATCH is free, with categories [FREE, DEVICES].
         */
        STOPWATCH(R.drawable.item_image_stopwatch, R.string.item_image_stopwatch, ImageCategory.FREE, ImageCategory.DEVICES),
        TABLET(R.drawable.item_image_tablet, R.string.item_image_tablet, false, ImageCategory.DEVICES),
        USB(R.drawable.item_image_usb, R.string.item_image_usb, false, ImageCategory.DEVICES),
        WATCH(R.drawable.item_image_watch, R.string.item_image_watch, false, ImageCategory.DEVICES),
        WIFI(R.drawable.item_image_wifi, R.string.item_image_wifi, false, ImageCategory.DEVICES),
        /**
         * The last DEVICES entry; like several others, it also lists HOUSEHOLD.
         */
        WEBCAM(R.drawable.item_image_webcam, R.string.item_image_webcam, false, ImageCategory.DEVICES, ImageCategory.HOUSEHOLD),

        /**
         * The EMOTIONS group starts here and is declared in three runs of faces separated by blank
         * lines. Some drawables use emoticon or face prefixes that their label keys do not.
         */
        COOL(R.drawable.item_image_emoticon_cool, R.string.item_image_cool, false, ImageCategory.EMOTIONS),
        EXCITED(R.drawable.item_image_emoticon_excited, R.string.item_image_excited, false, ImageCategory.EMOTIONS),
        HAPPY(R.drawable.item_image_happy, R.string.item_image_happy, false, ImageCategory.EMOTIONS),
        /**
         * The only EMOTIONS entry marked free, using an explicit true plus FREE.
         */
        SMILING(R.drawable.item_image_smiling, R.string.item_image_smiling, true, ImageCategory.FREE, ImageCategory.EMOTIONS),
        KISS(R.drawable.item_image_emoticon_kiss, R.string.item_image_kiss, false, ImageCategory.EMOTIONS),
        TONGUE(R.drawable.item_image_emoticon_tongue, R.string.item_image_tongue, false, ImageCategory.EMOTIONS),
        WINK(R.drawable.item_image_emoticon_wink, R.string.item_image_wink, false, ImageCategory.EMOTIONS),

        /**
         * The second run of EMOTIONS faces; every entry is paid and single-category.
         */
        NEUTRAL(R.drawable.item_image_neutral, R.string.item_image_neutral, false, ImageCategory.EMOTIONS),
        SAD(R.drawable.item_image_sad, R.string.item_image_sad, false, ImageCategory.EMOTIONS),
        PENSIVE(R.drawable.item_image_face_pensive, R.string.item_image_pensive, false, ImageCategory.EMOTIONS),
        TIRED(R.drawable.item_image_tired, R.string.item_image_tired, false, ImageCategory.EMOTIONS),
        CRY(R.drawable.item_image_emoticon_cry, R.string.item_image_cry, false, ImageCategory.EMOTIONS),
        SCREAM(R.drawable.item_image_face_scream, R.string.item_image_scream, false, ImageCategory.EMOTIONS),
        ANGRY(R.drawable.item_image_emoticon_angry, R.string.item_image_angry, false, ImageCategory.EMOTIONS),

        /**
         * The third run of faces; these still list only EMOTIONS.
         */
        DEAD(R.drawable.item_image_emoticon_dead, R.string.item_image_dead, false, ImageCategory.EMOTIONS),
        FLUSHED(R.drawable.item_image_emoticon_flushed, R.string.item_image_flushed, false, ImageCategory.EMOTIONS),
        GRIMACE(R.drawable.item_image_emoticon_grimace, R.string.item_image_grimace, false, ImageCategory.EMOTIONS),
        HEARTS(R.drawable.item_image_emoticon_hearts, R.string.item_image_hearts, false, ImageCategory.EMOTIONS),
        LAUGH(R.drawable.item_image_emoticon_laugh, R.string.item_image_laugh, false, ImageCategory.EMOTIONS),
        LAUGHING(R.drawable.item_image_emoticon_laughing, R.string.item_image_laughing, false, ImageCategory.EMOTIONS),
        MONOCLE(R.drawable.item_image_face_monocle, R.string.item_image_monocle, false, ImageCategory.EMOTIONS),
        POOP(R.drawable.item_image_emoticon_poop, R.string.item_image_poop, false, ImageCategory.EMOTIONS),

        /**
         * The CLOTH_AND_ARMOR group starts here. Every entry in it passes false except SUNGLASSES,
         * which uses the short form.
         */
        BILLED_CAP(R.drawable.item_image_billed_cap, R.string.item_image_billed_cap, false, ImageCategory.CLOTH_AND_ARMOR),
        PROPELLER_BEANIE(R.drawable.item_image_propeller_beanie, R.string.item_image_propeller_beanie, false, ImageCategory.CLOTH_AND_ARMOR),
        FEDORA(R.drawable.item_image_fedora, R.string.item_image_fedora, false, ImageCategory.CLOTH_AND_ARMOR),
        SCHOOL_CAP(R.drawable.item_image_school_cap, R.string.item_image_school_cap, false, ImageCategory.CLOTH_AND_ARMOR),
        HELMET(R.drawable.item_image_helmet, R.string.item_image_helmet, false, ImageCategory.CLOTH_AND_ARMOR),
        POINTY_HAT(R.drawable.item_image_pointy_hat, R.string.item_image_pointy_hat, false, ImageCategory.CLOTH_AND_ARMOR),
        OUTBACK_HAT(R.drawable.item_image_outback_hat, R.string.item_image_outback_hat, false, ImageCategory.CLOTH_AND_ARMOR),
        HAT_COWBOY(R.drawable.item_image_hat_cowboy, R.string.item_image_hat_cowboy, false, ImageCategory.CLOTH_AND_ARMOR),
        HAT_WINTER(R.drawable.item_image_hat_winter, R.string.item_image_hat_winter, false, ImageCategory.CLOTH_AND_ARMOR),

        BLACK_KNIGHT_HELM(R.drawable.item_image_black_knight_helm, R.string.item_image_black_knight_helm, false, ImageCategory.CLOTH_AND_ARMOR),
        BRUTAL_HELM(R.drawable.item_image_brutal_helm, R.string.item_image_brutal_helm, false, ImageCategory.CLOTH_AND_ARMOR),
        /**
         * Shares item_image_helmet with HELMET, with the same label and category but a different
         * drawable.
         */
        HELMET_RPG(R.drawable.item_image_helmet_rpg, R.string.item_image_helmet, false, ImageCategory.CLOTH_AND_ARMOR),
        HARD_HAT(R.drawable.item_image_hard_hat, R.string.item_image_hard_hat, false, ImageCategory.CLOTH_AND_ARMOR),
        DWARF_HELMET(R.drawable.item_image_dwarf_helmet, R.string.item_image_dwarf_helmet, false, ImageCategory.CLOTH_AND_ARMOR),
        VIKING_HELMET(R.drawable.item_image_viking_helmet, R.string.item_image_viking_helmet, false, ImageCategory.CLOTH_AND_ARMOR),
        /**
         * The drawable key ends in visored_helm and the string key in visored_helmet. Each
         * resource is referenced separately, so the two keys need not match.
         */
        VISORED_HELMET(R.drawable.item_image_visored_helm, R.string.item_image_visored_helmet, false, ImageCategory.CLOTH_AND_ARMOR),

        CROWN(R.drawable.item_image_crown, R.string.item_image_crown, false, ImageCategory.CLOTH_AND_ARMOR),

        BOW_TIE(R.drawable.item_image_bowtie, R.string.item_image_bow_tie, false, ImageCategory.CLOTH_AND_ARMOR),
        GLASSES(R.drawable.item_image_glasses, R.string.item_image_glasses, false, ImageCategory.CLOTH_AND_ARMOR),
        /**
         * Short form, so SUNGLASSES is free, listed under [FREE, CLOTH_AND_ARMOR].
         */
        SUNGLASSES(R.drawable.item_image_sunglasses, R.string.item_image_sunglasses, ImageCategory.FREE, ImageCategory.CLOTH_AND_ARMOR),
        TIE(R.drawable.item_image_tie, R.string.item_image_tie, false, ImageCategory.CLOTH_AND_ARMOR),

        CLAW_STRING(R.drawable.item_image_claw_string, R.string.item_image_claw_string, false, ImageCategory.CLOTH_AND_ARMOR),
        NECKLACE(R.drawable.item_image_necklace, R.string.item_image_necklace, false, ImageCategory.CLOTH_AND_ARMOR),
        TRIBAL_PENDANT(R.drawable.item_image_tribal_pendant, R.string.item_image_tribal_pendant, false, ImageCategory.CLOTH_AND_ARMOR),


        RING(R.drawable.item_image_ring, R.string.item_image_ring, false, ImageCategory.CLOTH_AND_ARMOR),
        /**
         * Labelled with item_image_ring, the same label as RING above.
         */
        SKULL_SIGNET(R.drawable.item_image_skull_signet, R.string.item_image_ring, false, ImageCategory.CLOTH_AND_ARMOR),


        ROBE(R.drawable.item_image_robe, R.string.item_image_robe, false, ImageCategory.CLOTH_AND_ARMOR),
        PIRATE_COAT(R.drawable.item_image_pirate_coat, R.string.item_image_pirate_coat, false, ImageCategory.CLOTH_AND_ARMOR),
        LAB_COAT(R.drawable.item_image_lab_coat, R.string.item_image_lab_coat, false, ImageCategory.CLOTH_AND_ARMOR),
        AMPLE_DRESS(R.drawable.item_image_ample_dress, R.string.item_image_ample_dress, false, ImageCategory.CLOTH_AND_ARMOR),
        SHIRT(R.drawable.item_image_shirt, R.string.item_image_shirt, false, ImageCategory.CLOTH_AND_ARMOR),

        NINJA_ARMOR(R.drawable.item_image_ninja_armor, R.string.item_image_ninja_armor, false, ImageCategory.CLOTH_AND_ARMOR),

        /**
         * BREASTPLATE, CHEST_ARMOR, LAMELLAR, PLASTRON and SAIYAN_SUIT all use
         * item_image_chest_armor, so five constants show one label. KEVLAR and LEATHER_ARMOR,
         * placed among them, keep their own.
         */
        BREASTPLATE(R.drawable.item_image_breastplate, R.string.item_image_chest_armor, false, ImageCategory.CLOTH_AND_ARMOR),
        CHEST_ARMOR(R.drawable.item_image_chest_armor, R.string.item_image_chest_armor, false, ImageCategory.CLOTH_AND_ARMOR),
        KEVLAR(R.drawable.item_image_kevlar, R.string.item_image_kevlar, false, ImageCategory.CLOTH_AND_ARMOR),
        LAMELLAR(R.drawable.item_image_lamellar, R.string.item_image_chest_armor, false, ImageCategory.CLOTH_AND_ARMOR),
        LEATHER_ARMOR(R.drawable.item_image_leather_armor, R.string.item_image_leather_armor, false, ImageCategory.CLOTH_AND_ARMOR),
        PLASTRON(R.drawable.item_image_plastron, R.string.item_image_chest_armor, false, ImageCategory.CLOTH_AND_ARMOR),
        SAIYAN_SUIT(R.drawable.item_image_saiyan_suit, R.string.item_image_chest_armor, false, ImageCategory.CLOTH_AND_ARMOR),

        JEANS(R.drawable.item_image_jeans, R.string.item_image_jeans, false, ImageCategory.CLOTH_AND_ARMOR),


        /**
         * Hand armor and gloves, all paid and single-category.
         */
        GAUNTLET(R.drawable.item_image_gauntlet, R.string.item_image_gauntlet, false, ImageCategory.CLOTH_AND_ARMOR),
        WINTER_GLOVES(R.drawable.item_image_winter_gloves, R.string.item_image_winter_gloves, false, ImageCategory.CLOTH_AND_ARMOR),
        MITTEN(R.drawable.item_image_mitten, R.string.item_image_mitten, false, ImageCategory.CLOTH_AND_ARMOR),

        SOCKS(R.drawable.item_image_socks, R.string.item_image_socks, false, ImageCategory.CLOTH_AND_ARMOR),
        BOOTS(R.drawable.item_image_boots, R.string.item_image_boots, false, ImageCategory.CLOTH_AND_ARMOR),
        LEG_ARMOR(R.drawable.item_image_leg_armor, R.string.item_image_leg_armor, false, ImageCategory.CLOTH_AND_ARMOR),
        STEELTOE_BOOTS(R.drawable.item_image_steeltoe_boots, R.string.item_image_steeltoe_boots, false, ImageCategory.CLOTH_AND_ARMOR),

        /**
         * Shields close the CLOTH_AND_ARMOR group. The blank lines and the comment after it have
         * no effect on the enum.
         */
        SHIELD(R.drawable.item_image_shield, R.string.item_image_shield, false, ImageCategory.CLOTH_AND_ARMOR),
        FIRE_SHIELD(R.drawable.item_image_fire_shield, R.string.item_image_fire_shield, false, ImageCategory.CLOTH_AND_ARMOR),
        LAYERED_SHIELD(R.drawable.item_image_layered_shield, R.string.item_image_layered_shield, false, ImageCategory.CLOTH_AND_ARMOR),
        ROSA_SHIELD(R.drawable.item_image_rosa_shield, R.string.item_image_rosa_shield, false, ImageCategory.CLOTH_AND_ARMOR),
        ROUND_SHIELD(R.drawable.item_image_round_shield, R.string.item_image_round_shield, false, ImageCategory.CLOTH_AND_ARMOR),






        //Tools & Weapons

        ARROW(R.drawable.item_image_arrow, R.string.item_image_arrow, false, ImageCategory.WEAPONS),
        /**
         * The WEAPONS group began with ARROW just above.
         */
        CHARGED_ARROW(R.drawable.item_image_charged_arrow, R.string.item_image_charged_arrow, false, ImageCategory.WEAPONS),

        AXE(R.drawable.item_image_axe, R.string.item_image_axe, false, ImageCategory.WEAPONS),
        /**
         * Uses the general item_image_gun label rather than one named after the constant.
         */
        BLUNDERBUSS(R.drawable.item_image_blunderbuss, R.string.item_image_gun, false, ImageCategory.WEAPONS),
        /**
         * Short form, so BOMB is free, with categories [FREE, WEAPONS].
         */
        BOMB(R.drawable.item_image_bomb, R.string.item_image_bomb, ImageCategory.FREE, ImageCategory.WEAPONS),
        BOW(R.drawable.item_image_bow, R.string.item_image_bow, false, ImageCategory.WEAPONS),
        BOW_AND_ARROW(R.drawable.item_image_bow_and_arrow, R.string.item_image_bow_and_arrow, false, ImageCategory.WEAPONS),
        CROSSBOW(R.drawable.item_image_crossbow, R.string.item_image_crossbow, false, ImageCategory.WEAPONS),
        QUIVER(R.drawable.item_image_quiver, R.string.item_image_quiver, false, ImageCategory.WEAPONS),
        /**
         * DAO is labelled item_image_sword, the same label as SWORD and SWORD2.
         */
        DAO(R.drawable.item_image_dao, R.string.item_image_sword, false, ImageCategory.WEAPONS),
        FAIRY_WAND(R.drawable.item_image_fairy_wand, R.string.item_image_fairy_wand, false, ImageCategory.WEAPONS),
        GRAPPLE(R.drawable.item_image_grapple, R.string.item_image_grapple, false, ImageCategory.WEAPONS),
        GREAT_AXE(R.drawable.item_image_greataxe, R.string.item_image_great_axe, false, ImageCategory.WEAPONS),
        KATANA(R.drawable.item_image_katana, R.string.item_image_katana, false, ImageCategory.WEAPONS),
        LUNAR_WAND(R.drawable.item_image_lunar_wand, R.string.item_image_lunar_wand, false, ImageCategory.WEAPONS),
        MORNING_STAR(R.drawable.item_image_morning_star, R.string.item_image_morning_star, false, ImageCategory.WEAPONS),
        NUNCHAKU(R.drawable.item_image_nunchaku, R.string.item_image_nunchaku, false, ImageCategory.WEAPONS),
        RIFLE(R.drawable.item_image_rifle, R.string.item_image_rifle, false, ImageCategory.WEAPONS),
        SAI(R.drawable.item_image_sai, R.string.item_image_sai, false, ImageCategory.WEAPONS),
        /**
         * Lists WEAPONS and TOOLS, so SCYTHE belongs to both even though it is declared among the
         * weapons; SICKLE does the same.
         */
        SCYTHE(R.drawable.item_image_scythe, R.string.item_image_scythe, false, ImageCategory.WEAPONS, ImageCategory.TOOLS),
        SHARP_AXE(R.drawable.item_image_sharp_axe, R.string.item_image_sharp_axe, false, ImageCategory.WEAPONS),
        SHURIKEN(R.drawable.item_image_shuriken, R.string.item_image_shuriken, false, ImageCategory.WEAPONS),
        SICKLE(R.drawable.item_image_sickle, R.string.item_image_sickle, false, ImageCategory.WEAPONS, ImageCategory.TOOLS),
        SKULL_STAFF(R.drawable.item_image_skull_staff, R.string.item_image_skull_staff, false, ImageCategory.WEAPONS),
        STAFF(R.drawable.item_image_staff, R.string.item_image_staff, false, ImageCategory.WEAPONS),

        STICK_BO(R.drawable.item_image_stick_bo, R.string.item_image_stick_bo, false, ImageCategory.WEAPONS),

        /**
         * The short form makes SWORD free. SWORD2 right after it shares the label but passes
         * false, so the two sword images differ in isFree().
         */
        SWORD(R.drawable.item_image_sword, R.string.item_image_sword, ImageCategory.FREE, ImageCategory.WEAPONS),
        SWORD2(R.drawable.item_image_sword2, R.string.item_image_sword, false, ImageCategory.WEAPONS),

        /**
         * BOWIE_KNIFE and CURVY_KNIFE both use item_image_knife.
         */
        BOWIE_KNIFE(R.drawable.item_image_bowie_knife, R.string.item_image_knife, false, ImageCategory.WEAPONS),
        CURVY_KNIFE(R.drawable.item_image_curvy_knife, R.string.item_image_knife, false, ImageCategory.WEAPONS),
        THROWN_DAGGERS(R.drawable.item_image_thrown_daggers, R.string.item_image_daggers, false, ImageCategory.WEAPONS),

        THOR_HAMMER(R.drawable.item_image_thor_hammer, R.string.item_image_thor_hammer, false, ImageCategory.WEAPONS),
        TORCH(R.drawable.item_image_torch, R.string.item_image_torch, false, ImageCategory.WEAPONS),
        /**
         * Shares item_image_shuriken with SHURIKEN.
         */
        TREFOIL_SHURIKEN(R.drawable.item_image_trefoil_shuriken, R.string.item_image_shuriken, false, ImageCategory.WEAPONS),
        TRIDENT(R.drawable.item_image_trident, R.string.item_image_trident, false, ImageCategory.WEAPONS),
        MEAT_HOOK(R.drawable.item_image_meat_hook, R.string.item_image_meat_hook, false, ImageCategory.WEAPONS),
        PICK_AXE(R.drawable.item_image_pickaxe, R.string.item_image_pick_axe, false, ImageCategory.WEAPONS),
        WAR_PICK(R.drawable.item_image_war_pick, R.string.item_image_war_pick, false, ImageCategory.WEAPONS),
        WAR_FAN(R.drawable.item_image_war_fan, R.string.item_image_war_fan, false, ImageCategory.WEAPONS),
        WHIP(R.drawable.item_image_whip, R.string.item_image_whip, false, ImageCategory.WEAPONS),

        /**
         * The TOOLS group starts here.
         */
        ANVIL(R.drawable.item_image_anvil, R.string.item_image_anvil, false, ImageCategory.TOOLS),
        SWORD_SMITHING(R.drawable.item_image_sword_smithing, R.string.item_image_sword_smithing, false, ImageCategory.TOOLS),
        BRUSH_1(R.drawable.item_image_brush_1, R.string.item_image_brush, false, ImageCategory.TOOLS),
        BRUSH_2(R.drawable.item_image_brush_2, R.string.item_image_brush, false, ImageCategory.TOOLS),
        PAINT_ROLLER(R.drawable.item_image_paint_roller, R.string.item_image_paint_roller, false, ImageCategory.TOOLS, ImageCategory.HOUSEHOLD),
        PENCIL(R.drawable.item_image_pencil, R.string.item_image_pencil, false, ImageCategory.TOOLS),
        PEN(R.drawable.item_image_pen, R.string.item_image_pen, false, ImageCategory.TOOLS),
        /**
         * Named SCISSORS but drawn from item_image_cut. The short form makes it free, with
         * categories [FREE, TOOLS, HOUSEHOLD].
         */
        SCISSORS(R.drawable.item_image_cut, R.string.item_image_scissors, ImageCategory.FREE, ImageCategory.TOOLS, ImageCategory.HOUSEHOLD),
        HAMMER(R.drawable.item_image_hammer, R.string.item_image_hammer, false, ImageCategory.TOOLS, ImageCategory.HOUSEHOLD),
        /**
         * SCREWDRIVER and WRENCH below both use the short form, so both are free and listed under
         * FREE, TOOLS and HOUSEHOLD.
         */
        SCREWDRIVER(R.drawable.item_image_screwdriver, R.string.item_image_screwdriver, ImageCategory.FREE, ImageCategory.TOOLS, ImageCategory.HOUSEHOLD),
        WRENCH(R.drawable.item_image_wrench, R.string.item_image_wrench, ImageCategory.FREE, ImageCategory.TOOLS, ImageCategory.HOUSEHOLD),
        WRENCH_AND_PENCIL(R.drawable.item_image_tools, R.string.item_image_wrench_and_pencil, false, ImageCategory.TOOLS, ImageCategory.HOUSEHOLD),

        DRILL(R.drawable.item_image_drill, R.string.item_image_drill, false, ImageCategory.TOOLS, ImageCategory.HOUSEHOLD),

        FISHING_POLE(R.drawable.item_image_fishing_pole, R.string.item_image_fishing_pole, false, ImageCategory.TOOLS),
        /**
         * SHOWEL and SHOWEL_AND_PICK keep this spelling in the constant and drawable names, while
         * their strings use item_image_shovel keys. The constant name is what parcels carry, so it
         * has to stay as written for stored names to resolve.
         */
        SHOWEL(R.drawable.item_image_showel, R.string.item_image_shovel, false, ImageCategory.TOOLS),
        SHOWEL_AND_PICK(R.drawable.item_image_showel_and_pick, R.string.item_image_shovel_and_pick, false, ImageCategory.TOOLS),
        /**
         * Shares item_image_axe with AXE, but AXE is in WEAPONS and AXE_TOOL in TOOLS. Filtering
         * by category separates the two even though their labels match.
         */
        AXE_TOOL(R.drawable.item_image_axe_tool, R.string.item_image_axe, false, ImageCategory.TOOLS),

        /**
         * CIRCULAR_SAW and HAND_SAW share item_image_saw.
         */
        CIRCULAR_SAW(R.drawable.item_image_circular_saw, R.string.item_image_saw, false, ImageCategory.TOOLS),
        HAND_SAW(R.drawable.item_image_hand_saw, R.string.item_image_saw, false, ImageCategory.TOOLS),

        PESTLE_MORTAR(R.drawable.item_image_pestle_mortar, R.string.item_image_pestle_mortar, false, ImageCategory.TOOLS),
        /**
         * Named ROPE_COIL but drawn from item_image_lasso.
         */
        ROPE_COIL(R.drawable.item_image_lasso, R.string.item_image_rope_coil, false, ImageCategory.TOOLS),
        PAINT_BUCKET(R.drawable.item_image_paint_bucket, R.string.item_image_paint_bucket, false, ImageCategory.TOOLS),
        OIL_CAN_DRIP(R.drawable.item_image_oil_can_drip, R.string.item_image_oil_can_drip, false, ImageCategory.TOOLS),



        //Cooking
        BARREL(R.drawable.item_image_barrel, R.string.item_image_barrel, false, ImageCategory.COOKING_CATEGORY),
        /**
         * The COOKING_CATEGORY group began with BARREL above. ImageCategory names the group
         * COOKING_CATEGORY, while ItemImage has its own constant COOKING.
         */
        BOWL(R.drawable.item_image_bowl, R.string.item_image_bowl, false, ImageCategory.COOKING_CATEGORY),
        GRATER(R.drawable.item_image_grater, R.string.item_image_grater, false, ImageCategory.COOKING_CATEGORY),
        CAULDRON(R.drawable.item_image_cauldron, R.string.item_image_cauldron, false, ImageCategory.COOKING_CATEGORY),
        /**
         * This COOKING is an ItemImage, separate from ImageCategory.COOKING_CATEGORY. It uses the
         * item_image_pot label like POT below, and the short form makes it free.
         */
        COOKING(R.drawable.item_image_cooking, R.string.item_image_pot, ImageCategory.FREE, ImageCategory.COOKING_CATEGORY),
        CUP(R.drawable.item_image_cup, R.string.item_image_cup, false, ImageCategory.COOKING_CATEGORY),
        POT(R.drawable.item_image_pot, R.string.item_image_pot, false, ImageCategory.COOKING_CATEGORY),
        /**
         * ROOM_SERVICE shows the item_image_tray label.
         */
        ROOM_SERVICE(R.drawable.item_image_room_service, R.string.item_image_tray, false, ImageCategory.COOKING_CATEGORY),
        PAN(R.drawable.item_image_pan, R.string.item_image_pan, false, ImageCategory.COOKING_CATEGORY),
        SPATULA(R.drawable.item_image_spatula, R.string.item_image_spatula, false, ImageCategory.COOKING_CATEGORY),
        TEAPOT(R.drawable.item_image_teapot, R.string.item_image_teapot, false, ImageCategory.COOKING_CATEGORY),
        /**
         * The last cooking entry; FOOD_AND_DRINK begins with AVOCADO right after it.
         */
        COVERED_JAR(R.drawable.item_image_covered_jar, R.string.item_image_jar, false, ImageCategory.COOKING_CATEGORY),

        //Food
        AVOCADO(R.drawable.item_image_avocado, R.string.item_image_avocado, false, ImageCategory.FOOD_AND_DRINK),
        /**
         * APPLE here and APPLE_IOS in APPS are separate constants, each with its own drawable,
         * label and category.
         */
        APPLE(R.drawable.item_image_apple, R.string.item_image_apple, false, ImageCategory.FOOD_AND_DRINK),
        BANANA(R.drawable.item_image_banana, R.string.item_image_banana, false, ImageCategory.FOOD_AND_DRINK),
        CARROT(R.drawable.item_image_carrot, R.string.item_image_carrot, false, ImageCategory.FOOD_AND_DRINK),
        CORN(R.drawable.item_image_corn, R.string.item_image_corn, false, ImageCategory.FOOD_AND_DRINK),
        COFFEE_BEANS(R.drawable.item_image_coffee_beans, R.string.item_image_coffee_beans, false, ImageCategory.FOOD_AND_DRINK),
        CHERRY(R.drawable.item_image_cherry, R.string.item_image_cherry, false, ImageCategory.FOOD_AND_DRINK),
        STRAWBERRY(R.drawable.item_image_strawberry, R.string.item_image_strawberry, false, ImageCategory.FOOD_AND_DRINK),
        GRAPE(R.drawable.item_image_grape, R.string.item_image_grape, false, ImageCategory.FOOD_AND_DRINK),
        MUSHROOM(R.drawable.item_image_mushroom, R.string.item_image_mushroom, false, ImageCategory.FOOD_AND_DRINK),
        /**
         * MUSHROOM, MUSHROOMS and SUPER_MUSHROOM all use item_image_mushroom.
         */
        MUSHROOMS(R.drawable.item_image_mushrooms, R.string.item_image_mushroom, false, ImageCategory.FOOD_AND_DRINK),
        SUPER_MUSHROOM(R.drawable.item_image_super_mushroom, R.string.item_image_mushroom, false, ImageCategory.FOOD_AND_DRINK),
        CHILI_PEPPER(R.drawable.item_image_chili_pepper, R.string.item_image_chili_pepper, false, ImageCategory.FOOD_AND_DRINK),
        /**
         * Short form, so ORANGE is free under [FREE, FOOD_AND_DRINK].
         */
        ORANGE(R.drawable.item_image_orange, R.string.item_image_orange, ImageCategory.FREE, ImageCategory.FOOD_AND_DRINK),
        LEMON(R.drawable.item_image_lemon, R.string.item_image_lemon, false, ImageCategory.FOOD_AND_DRINK),
        PUMPKIN(R.drawable.item_image_pumpkin, R.string.item_image_pumpkin, false, ImageCategory.FOOD_AND_DRINK),
        PEAR(R.drawable.item_image_pear, R.string.item_image_pear, false, ImageCategory.FOOD_AND_DRINK),
        PEACH(R.drawable.item_image_peach, R.string.item_image_peach, false, ImageCategory.FOOD_AND_DRINK),
        PEAPOD(R.drawable.item_image_peapod, R.string.item_image_peapod, false, ImageCategory.FOOD_AND_DRINK),
        TOMATO(R.drawable.item_image_tomato, R.string.item_image_tomato, false, ImageCategory.FOOD_AND_DRINK),

        BREAD_SLICE(R.drawable.item_image_bread_slice, R.string.item_image_bread, false, ImageCategory.FOOD_AND_DRINK),
        FRIED_EGG(R.drawable.item_image_fried_egg, R.string.item_image_fried_egg, false, ImageCategory.FOOD_AND_DRINK),
        SANDWICH(R.drawable.item_image_sandwich, R.string.item_image_sandwich, false, ImageCategory.FOOD_AND_DRINK),
        HOTDOG(R.drawable.item_image_hotdog, R.string.item_image_hotdog, false, ImageCategory.FOOD_AND_DRINK),
        /**
         * BURGER and FRENCH_FRIES both use the short form, so both are free and list FREE and
         * FOOD_AND_DRINK.
         */
        BURGER(R.drawable.item_image_burger, R.string.item_image_burger, ImageCategory.FREE, ImageCategory.FOOD_AND_DRINK),
        FRENCH_FRIES(R.drawable.item_image_french_fries, R.string.item_image_french_fries, ImageCategory.FREE, ImageCategory.FOOD_AND_DRINK),
        PIZZA(R.drawable.item_image_pizza, R.string.item_image_pizza, false, ImageCategory.FOOD_AND_DRINK),
        /**
         * PIZZA_1 reuses the pizza label with the pizza_slice drawable.
         */
        PIZZA_1(R.drawable.item_image_pizza_slice, R.string.item_image_pizza, false, ImageCategory.FOOD_AND_DRINK),
        SAUSAGE(R.drawable.item_image_sausage, R.string.item_image_sausage, false, ImageCategory.FOOD_AND_DRINK),
        STEAK(R.drawable.item_image_steak, R.string.item_image_steak, false, ImageCategory.FOOD_AND_DRINK),
        CHICKEN_LEG(R.drawable.item_image_chicken_leg, R.string.item_image_chicken_leg, false, ImageCategory.FOOD_AND_DRINK),
        BONE(R.drawable.item_image_bone, R.string.item_image_bone, false, ImageCategory.FOOD_AND_DRINK),
        TURKEY_ON_PLATE(R.drawable.item_image_turkey_on_plate, R.string.item_image_turkey, false, ImageCategory.FOOD_AND_DRINK),

        SOUP(R.drawable.item_image_soup, R.string.item_image_soup, false, ImageCategory.FOOD_AND_DRINK),
        SUSHI(R.drawable.item_image_sushi, R.string.item_image_sushi, false, ImageCategory.FOOD_AND_DRINK),
        NOODLES(R.drawable.item_image_noodles, R.string.item_image_noodles, false, ImageCategory.FOOD_AND_DRINK),
        TACOS(R.drawable.item_image_tacos, R.string.item_image_tacos, false, ImageCategory.FOOD_AND_DRINK),

        CHEESE(R.drawable.item_image_cheese, R.string.item_image_cheese, false, ImageCategory.FOOD_AND_DRINK),
        POPCORN(R.drawable.item_image_popcorn, R.string.item_image_popcorn, false, ImageCategory.FOOD_AND_DRINK),

        CAKE(R.drawable.item_image_cake, R.string.item_image_cake, false, ImageCategory.FOOD_AND_DRINK),
        /**
         * CANDYCANE uses the broader item_image_candy label, just as WRAPPED_SWEET uses
         * item_image_sweet.
         */
        CANDYCANE(R.drawable.item_image_candycane, R.string.item_image_candy, false, ImageCategory.FOOD_AND_DRINK),
        CUPCAKE(R.drawable.item_image_cupcake, R.string.item_image_cupcake, false, ImageCategory.FOOD_AND_DRINK),
        ICE_CREAM(R.drawable.item_image_ice_cream, R.string.item_image_ice_cream, false, ImageCategory.FOOD_AND_DRINK),
        PIE(R.drawable.item_image_pie, R.string.item_image_pie, false, ImageCategory.FOOD_AND_DRINK),
        PIE_SLICE(R.drawable.item_image_pie_slice, R.string.item_image_pie, false, ImageCategory.FOOD_AND_DRINK),
        WRAPPED_SWEET(R.drawable.item_image_wrapped_sweet, R.string.item_image_sweet, false, ImageCategory.FOOD_AND_DRINK),

        COOKIE(R.drawable.item_image_cookie, R.string.item_image_cookie, false, ImageCategory.FOOD_AND_DRINK),
        CROISSANT(R.drawable.item_image_croissant, R.string.item_image_croissant, false, ImageCategory.FOOD_AND_DRINK),
        GINGERBREAD_MAN(R.drawable.item_image_gingerbread_man, R.string.item_image_gingerbread_man, false, ImageCategory.FOOD_AND_DRINK),

        BEER(R.drawable.item_image_beer, R.string.item_image_beer, false, ImageCategory.FOOD_AND_DRINK),
        CHAMPAGNE(R.drawable.item_image_champagne, R.string.item_image_champagne, false, ImageCategory.FOOD_AND_DRINK),
        /**
         * GLASS_CHAMPAGNE shares the champagne label with CHAMPAGNE.
         */
        GLASS_CHAMPAGNE(R.drawable.item_image_glass_champagne, R.string.item_image_champagne, false, ImageCategory.FOOD_AND_DRINK),
        /**
         * Short form, so COFFEE is free. COFFEE_TO_GO shares its label but is paid.
         */
        COFFEE(R.drawable.item_image_coffee, R.string.item_image_coffee, ImageCategory.FREE, ImageCategory.FOOD_AND_DRINK),
        /**
         * Lists FOOD_AND_DRINK, COOKING_CATEGORY and HOUSEHOLD, so getImageCategories returns all
         * three in that order.
         */
        COFFEE_POT(R.drawable.item_image_coffee_pot, R.string.item_image_coffee_pot, false, ImageCategory.FOOD_AND_DRINK, ImageCategory.COOKING_CATEGORY, ImageCategory.HOUSEHOLD),
        MUG_TEA(R.drawable.item_image_mug_tea, R.string.item_image_tea, false, ImageCategory.FOOD_AND_DRINK),
        COFFEE_TO_GO(R.drawable.item_image_coffee_to_go, R.string.item_image_coffee, false, ImageCategory.FOOD_AND_DRINK),
        COLA(R.drawable.item_image_cola, R.string.item_image_cola, false, ImageCategory.FOOD_AND_DRINK),
        COCKTAIL(R.drawable.item_image_cocktail, R.string.item_image_cocktail, false, ImageCategory.FOOD_AND_DRINK),
        MARTINI(R.drawable.item_image_martini, R.string.item_image_martini, false, ImageCategory.FOOD_AND_DRINK),
        /**
         * POTION, POTION2 and MAGIC_POTION all show item_image_potion.
         */
        POTION(R.drawable.item_image_potion, R.string.item_image_potion, false, ImageCategory.FOOD_AND_DRINK),
        POTION2(R.drawable.item_image_potion2, R.string.item_image_potion, false, ImageCategory.FOOD_AND_DRINK),
        MAGIC_POTION(R.drawable.item_image_magic_potion, R.string.item_image_potion, false, ImageCategory.FOOD_AND_DRINK),
        /**
         * FLASK_POISON is labelled item_image_poison.
         */
        FLASK_POISON(R.drawable.item_image_flask_poison, R.string.item_image_poison, false, ImageCategory.FOOD_AND_DRINK),
        WINE(R.drawable.item_image_wine, R.string.item_image_wine, false, ImageCategory.FOOD_AND_DRINK),
        /**
         * Shares item_image_water with WATER and WATER_SPLASH in NATURE, so one label spans two
         * categories.
         */
        WATER_BOTTLE(R.drawable.item_image_water_bottle, R.string.item_image_water, false, ImageCategory.FOOD_AND_DRINK),

        //Sport
        BASEBALL(R.drawable.item_image_baseball, R.string.item_image_baseball, false, ImageCategory.SPORT),
        /**
         * The SPORT group began with BASEBALL above.
         */
        BASEBALL_GLOVE(R.drawable.item_image_baseball_glove, R.string.item_image_baseball_glove, false, ImageCategory.SPORT),
        BASKETBALL(R.drawable.item_image_basketball, R.string.item_image_basketball, false, ImageCategory.SPORT),
        BOXING_GLOVES(R.drawable.item_image_boxing_gloves, R.string.item_image_boxing_gloves, false, ImageCategory.SPORT),
        BOWLING(R.drawable.item_image_bowling, R.string.item_image_bowling, false, ImageCategory.SPORT),
        BICYCLE(R.drawable.item_image_bicycle, R.string.item_image_bicycle, false, ImageCategory.SPORT),
        /**
         * BICYCLE_1's drawable key is spelled bycicle while its string is item_image_bicycle; each
         * is referenced by its own key.
         */
        BICYCLE_1(R.drawable.item_image_bycicle, R.string.item_image_bicycle, false, ImageCategory.SPORT),
        BIKING(R.drawable.item_image_biking, R.string.item_image_biking, false, ImageCategory.SPORT),
        CHESS(R.drawable.item_image_chess, R.string.item_image_chess, false, ImageCategory.SPORT),
        CLIMBING(R.drawable.item_image_climbing, R.string.item_image_climbing, false, ImageCategory.SPORT),
        COMPASS(R.drawable.item_image_compass, R.string.item_image_compass, false, ImageCategory.SPORT),

        /**
         * DUMBBELL and DUMBBELL2 are both free through the short form, but of GOLF and GOLF2 only
         * GOLF is free. Paired images do not share freeness by any rule.
         */
        DUMBBELL(R.drawable.item_image_dumbbell, R.string.item_image_dumbbell, ImageCategory.FREE, ImageCategory.SPORT),
        DUMBBELL2(R.drawable.item_image_dumbbell2, R.string.item_image_dumbbell, ImageCategory.FREE, ImageCategory.SPORT),
        GOLF(R.drawable.item_image_golf, R.string.item_image_golf, ImageCategory.FREE, ImageCategory.SPORT),
        GOLF2(R.drawable.item_image_golf2, R.string.item_image_golf, false, ImageCategory.SPORT),

        HOCKEY_STICK_PUCK(R.drawable.item_image_hockey_stick_puck, R.string.item_image_hockey, false, ImageCategory.SPORT),
        ICE_SKATE(R.drawable.item_image_ice_skate, R.string.item_image_ice_skate, false, ImageCategory.SPORT),
        FENCER(R.drawable.item_image_fencer, R.string.item_image_fencer, false, ImageCategory.SPORT),
        KARATE(R.drawable.item_image_karate, R.string.item_image_karate, false, ImageCategory.SPORT),
        KAYAK(R.drawable.item_image_kayak, R.string.item_image_kayak, false, ImageCategory.SPORT),
        /**
         * MEDAL lists SPORT and OTHER, so it belongs to both.
         */
        MEDAL(R.drawable.item_image_medal, R.string.item_image_medal, false, ImageCategory.SPORT, ImageCategory.OTHER),

        /**
         * MUSCLE is free through the short form, while BICEP below passes false.
         */
        MUSCLE(R.drawable.item_image_muscle, R.string.item_image_muscle, ImageCategory.FREE, ImageCategory.SPORT),
        BICEP(R.drawable.item_image_bicep, R.string.item_image_bicep, false, ImageCategory.SPORT),

        PING_PONG_BAT(R.drawable.item_image_ping_pong_bat, R.string.item_image_ping_pong, false, ImageCategory.SPORT),
        /**
         * ROLLERBLADE and RUGBY both use the short form and are free.
         */
        ROLLERBLADE(R.drawable.item_image_rollerblade, R.string.item_image_rollerblade, ImageCategory.FREE, ImageCategory.SPORT),
        RUGBY(R.drawable.item_image_rugby, R.string.item_image_rugby, ImageCategory.FREE, ImageCategory.SPORT),

        RUNNING(R.drawable.item_image_running, R.string.item_image_running, false, ImageCategory.SPORT),
        HIKING(R.drawable.item_image_hiking, R.string.item_image_hiking, false, ImageCategory.SPORT),
        SKIIS(R.drawable.item_image_skiis, R.string.item_image_skiis, false, ImageCategory.SPORT),
        SNOWBOARDING(R.drawable.item_image_snowboarding, R.string.item_image_snowboarding, false, ImageCategory.SPORT),
        /**
         * SCOOTER_MECH reuses the scooter label but sits in SPORT, while SCOOTER is in TRANSPORT.
         */
        SCOOTER_MECH(R.drawable.item_image_scooter_mech, R.string.item_image_scooter, false, ImageCategory.SPORT),

        /**
         * Short form, so SNEAKER is free.
         */
        SNEAKER(R.drawable.item_image_sneaker, R.string.item_image_sneaker, ImageCategory.FREE, ImageCategory.SPORT),
        SOCCER(R.drawable.item_image_soccer, R.string.item_image_soccer, false, ImageCategory.SPORT),
        SWIMMING(R.drawable.item_image_swimming, R.string.item_image_swimming, false, ImageCategory.SPORT),
        SWIM_GOGGLES(R.drawable.item_image_swim_goggles, R.string.item_image_swim_goggles, false, ImageCategory.SPORT),

        /**
         * TARGET backs newTarget and targetWithId; the short form makes it free under [FREE,
         * SPORT].
         */
        TARGET(R.drawable.item_image_target, R.string.item_image_target, ImageCategory.FREE, ImageCategory.SPORT),
        TENNIS(R.drawable.item_image_tennis, R.string.item_image_tennis, false, ImageCategory.SPORT),

        //Buildings
        BUILDING(R.drawable.item_image_building, R.string.item_image_building, false, ImageCategory.BUILDINGS),
        BUSINESS_CENTER(R.drawable.item_image_business_center, R.string.item_image_business_center, false, ImageCategory.BUILDINGS),
        CITY(R.drawable.item_image_city, R.string.item_image_city, false, ImageCategory.BUILDINGS),
        /**
         * The BUILDINGS group began with BUILDING above. HOME is free, with categories FREE,
         * BUILDINGS and HOUSEHOLD.
         */
        HOME(R.drawable.item_image_home, R.string.item_image_home, ImageCategory.FREE, ImageCategory.BUILDINGS, ImageCategory.HOUSEHOLD),
        GARAGE_CAR(R.drawable.item_image_garage_car, R.string.item_image_garage_car, false, ImageCategory.BUILDINGS),
        /**
         * HOSPITAL is free, while HOSPITAL_1 shares its label and passes false.
         */
        HOSPITAL(R.drawable.item_image_hospital, R.string.item_image_hospital, ImageCategory.FREE, ImageCategory.BUILDINGS),
        HOSPITAL_1(R.drawable.item_image_hospital_1, R.string.item_image_hospital, false, ImageCategory.BUILDINGS),

        /**
         * Short form, so SCHOOL is free.
         */
        SCHOOL(R.drawable.item_image_school, R.string.item_image_school, ImageCategory.FREE, ImageCategory.BUILDINGS),
        LIBRARY(R.drawable.item_image_library, R.string.item_image_library, false, ImageCategory.BUILDINGS),
        MOSQUE(R.drawable.item_image_mosque, R.string.item_image_mosque, false, ImageCategory.BUILDINGS),
        MUSEUM(R.drawable.item_image_museum, R.string.item_image_museum, false, ImageCategory.BUILDINGS),

        PILLARS(R.drawable.item_image_pillars, R.string.item_image_pillars, false, ImageCategory.BUILDINGS),
        LANDMARK(R.drawable.item_image_landmark, R.string.item_image_landmark, false, ImageCategory.BUILDINGS),

        STORE(R.drawable.item_image_store, R.string.item_image_store, false, ImageCategory.BUILDINGS),
        INDUSTRY(R.drawable.item_image_industry, R.string.item_image_industry, false, ImageCategory.BUILDINGS),

        CHURCH(R.drawable.item_image_church, R.string.item_image_church, false, ImageCategory.BUILDINGS),
        SYNAGOGUE(R.drawable.item_image_synagogue, R.string.item_image_synagogue, false, ImageCategory.BUILDINGS),

        CASTLE(R.drawable.item_image_castle, R.string.item_image_castle, false, ImageCategory.BUILDINGS),
        TOWER(R.drawable.item_image_tower, R.string.item_image_tower, false, ImageCategory.BUILDINGS),
        IGLOO(R.drawable.item_image_igloo, R.string.item_image_igloo, false, ImageCategory.BUILDINGS),


        //Nature
        ACORN(R.drawable.item_image_acorn, R.string.item_image_acorn, false, ImageCategory.NATURE),
        /**
         * The NATURE group began with ACORN above. CLOUD2 shares this label.
         */
        CLOUD(R.drawable.item_image_cloud, R.string.item_image_cloud, false, ImageCategory.NATURE),
        CLOUD2(R.drawable.item_image_cloud2, R.string.item_image_cloud, false, ImageCategory.NATURE),
        /**
         * ENERGY and LIGHTNING share item_image_lightning; ENERGY is free and LIGHTNING is paid.
         */
        ENERGY(R.drawable.item_image_energy, R.string.item_image_lightning, ImageCategory.FREE, ImageCategory.NATURE),
        LIGHTNING(R.drawable.item_image_lightning, R.string.item_image_lightning, false, ImageCategory.NATURE),
        WHEAT(R.drawable.item_image_wheat, R.string.item_image_wheat, false, ImageCategory.NATURE),
        FLOWER(R.drawable.item_image_flower, R.string.item_image_flower, false, ImageCategory.NATURE),
        FLOWER2(R.drawable.item_image_flower2, R.string.item_image_flower, false, ImageCategory.NATURE),
        /**
         * LOTUS_FLOWER and LOTUS share item_image_lotus, but LOTUS_FLOWER uses the
         * item_image_lotus_flower drawable.
         */
        LOTUS_FLOWER(R.drawable.item_image_lotus_flower, R.string.item_image_lotus, false, ImageCategory.NATURE),
        LOTUS(R.drawable.item_image_lotus, R.string.item_image_lotus, false, ImageCategory.NATURE),
        ROSE(R.drawable.item_image_rose, R.string.item_image_rose, false, ImageCategory.NATURE),
        FIRE(R.drawable.item_image_fire, R.string.item_image_fire, false, ImageCategory.NATURE),
        /**
         * FIRE, FIRE_1 and FIRE_2 are three drawables with one label.
         */
        FIRE_1(R.drawable.item_image_fire_1, R.string.item_image_fire, false, ImageCategory.NATURE),
        FIRE_2(R.drawable.item_image_fire_2, R.string.item_image_fire, false, ImageCategory.NATURE),
        FIRE_RAY(R.drawable.item_image_fire_ray, R.string.item_image_fire_ray, false, ImageCategory.NATURE),
        FIRE_TAIL(R.drawable.item_image_fire_tail, R.string.item_image_fire_tail, false, ImageCategory.NATURE),
        WATER(R.drawable.item_image_water, R.string.item_image_water, false, ImageCategory.NATURE),
        WATER_SPLASH(R.drawable.item_image_water_splash, R.string.item_image_water, false, ImageCategory.NATURE),
        LEAF(R.drawable.item_image_leaf, R.string.item_image_leaf, false, ImageCategory.NATURE),
        THREE_LEAVES(R.drawable.item_image_three_leaves, R.string.item_image_three_leaves, false, ImageCategory.NATURE),
        HEMP(R.drawable.item_image_hemp, R.string.item_image_hemp, false, ImageCategory.NATURE),
        MOON(R.drawable.item_image_moon, R.string.item_image_moon, false, ImageCategory.NATURE),
        CACTUS(R.drawable.item_image_cactus, R.string.item_image_cactus, false, ImageCategory.NATURE),
        THORN_IVY(R.drawable.item_image_thorny_ivy, R.string.item_image_thorn_ivy, false, ImageCategory.NATURE),
        SPROUT(R.drawable.item_image_sprout, R.string.item_image_sprout, false, ImageCategory.NATURE),
        PALM_TREE(R.drawable.item_image_palm_tree, R.string.item_image_palm_tree, false, ImageCategory.NATURE),
        PARK(R.drawable.item_image_park, R.string.item_image_park, false, ImageCategory.NATURE),
        PINE_TREE(R.drawable.item_image_pine_tree, R.string.item_image_pine_tree, false, ImageCategory.NATURE),
        /**
         * TREE_ALT shows item_image_pine_tree, the same label as PINE_TREE.
         */
        TREE_ALT(R.drawable.item_image_pine_tree_alt, R.string.item_image_pine_tree, false, ImageCategory.NATURE),
        LOG(R.drawable.item_image_log, R.string.item_image_log, false, ImageCategory.NATURE),
        MINERALS(R.drawable.item_image_minerals, R.string.item_image_minerals, false, ImageCategory.NATURE),
        PLANET(R.drawable.item_image_planet, R.string.item_image_planet, false, ImageCategory.NATURE),
        SNOWFLAKE(R.drawable.item_image_snowflake, R.string.item_image_snowflake, false, ImageCategory.NATURE),
        SNOWING(R.drawable.item_image_snowing, R.string.item_image_snowing, false, ImageCategory.NATURE),
        /**
         * QUILL and QUILL_INK list NATURE only.
         */
        QUILL(R.drawable.item_image_quill, R.string.item_image_quill, false, ImageCategory.NATURE),
        QUILL_INK(R.drawable.item_image_quill_ink, R.string.item_image_quill_ink, false, ImageCategory.NATURE),
        SPIDER_WEB(R.drawable.item_image_spider_web, R.string.item_image_spider_web, false, ImageCategory.NATURE),
        STAR(R.drawable.item_image_star, R.string.item_image_star, false, ImageCategory.NATURE),
        STAR2(R.drawable.item_image_star2, R.string.item_image_star, false, ImageCategory.NATURE),
        SUN(R.drawable.item_image_sun, R.string.item_image_sun, false, ImageCategory.NATURE),
        SUN_1(R.drawable.item_image_sun_1, R.string.item_image_sun, false, ImageCategory.NATURE),
        WIND(R.drawable.item_image_wind, R.string.item_image_wind, false, ImageCategory.NATURE),
        TERRAIN(R.drawable.item_image_terrain, R.string.item_image_terrain, false, ImageCategory.NATURE),
        MOUNTAIN_TOP(R.drawable.item_image_mountaintop, R.string.item_image_mountain, false, ImageCategory.NATURE),
        CAMPGROUND(R.drawable.item_image_campground, R.string.item_image_campground, false, ImageCategory.NATURE),

        //Animals
        ANGLER_FISH(R.drawable.item_image_angler_fish, R.string.item_image_angler_fish, false, ImageCategory.ANIMALS),
        /**
         * The ANIMALS group began with ANGLER_FISH above.
         */
        FISH(R.drawable.item_image_fish, R.string.item_image_fish, false, ImageCategory.ANIMALS),
        WHALE(R.drawable.item_image_whale, R.string.item_image_whale, false, ImageCategory.ANIMALS),
        NARWHAL(R.drawable.item_image_narwhal, R.string.item_image_narwhal, false, ImageCategory.ANIMALS),
        JELLYFISH(R.drawable.item_image_jellyfish, R.string.item_image_jellyfish, false, ImageCategory.ANIMALS),
        OCTOPUS(R.drawable.item_image_octopus, R.string.item_image_octopus, false, ImageCategory.ANIMALS),

        BAT(R.drawable.item_image_bat, R.string.item_image_bat, false, ImageCategory.ANIMALS),
        BEAR_HEAD(R.drawable.item_image_bear_head, R.string.item_image_bear, false, ImageCategory.ANIMALS),
        BULL(R.drawable.item_image_bull, R.string.item_image_bull, false, ImageCategory.ANIMALS),
        BUFFALO_HEAD(R.drawable.item_image_buffalo_head, R.string.item_image_buffalo, false, ImageCategory.ANIMALS),
        COW(R.drawable.item_image_cow, R.string.item_image_cow, false, ImageCategory.ANIMALS),
        CAT(R.drawable.item_image_cat, R.string.item_image_cat, false, ImageCategory.ANIMALS),
        CROW(R.drawable.item_image_crow, R.string.item_image_crow, false, ImageCategory.ANIMALS),
        DOG(R.drawable.item_image_dog, R.string.item_image_dog, false, ImageCategory.ANIMALS),
        DOVE(R.drawable.item_image_dove, R.string.item_image_dove, false, ImageCategory.ANIMALS),
        DEER(R.drawable.item_image_deer, R.string.item_image_deer, false, ImageCategory.ANIMALS),
        WOLF(R.drawable.item_image_wolf, R.string.item_image_wolf, false, ImageCategory.ANIMALS),
        DOLPHIN(R.drawable.item_image_dolphin, R.string.item_image_dolphin, false, ImageCategory.ANIMALS),

        ELEPHANT(R.drawable.item_image_elephant, R.string.item_image_elephant, false, ImageCategory.ANIMALS),
        HIPPO(R.drawable.item_image_hippo, R.string.item_image_hippo, false, ImageCategory.ANIMALS),
        /**
         * The only free ANIMALS entry, through the short form with [FREE, ANIMALS].
         */
        FUNNY_MOOSE(R.drawable.item_image_funny_moose, R.string.item_image_funny_moose, ImageCategory.FREE, ImageCategory.ANIMALS),
        GORILLA(R.drawable.item_image_gorilla, R.string.item_image_gorilla, false, ImageCategory.ANIMALS),
        GORILLA2(R.drawable.item_image_gorilla2, R.string.item_image_gorilla, false, ImageCategory.ANIMALS),
        MONKEY(R.drawable.item_image_monkey, R.string.item_image_monkey, false, ImageCategory.ANIMALS),

        HORSE(R.drawable.item_image_horse, R.string.item_image_horse, false, ImageCategory.ANIMALS),
        PEGASUS(R.drawable.item_image_pegasus, R.string.item_image_pegasus, false, ImageCategory.ANIMALS),
        UNICORN(R.drawable.item_image_unicorn, R.string.item_image_unicorn, false, ImageCategory.ANIMALS),

        HAMSTER(R.drawable.item_image_hamster, R.string.item_image_hamster, false, ImageCategory.ANIMALS),
        MOUSE(R.drawable.item_image_mouse, R.string.item_image_mouse, false, ImageCategory.ANIMALS),
        RABBIT(R.drawable.item_image_rabbit, R.string.item_image_rabbit, false, ImageCategory.ANIMALS),
        SQUIRREL(R.drawable.item_image_squirrel, R.string.item_image_squirrel, false, ImageCategory.ANIMALS),
        KOALA(R.drawable.item_image_koala, R.string.item_image_koala, false, ImageCategory.ANIMALS),
        KANGAROO(R.drawable.item_image_kangaroo, R.string.item_image_kangaroo, false, ImageCategory.ANIMALS),

        LION(R.drawable.item_image_lion, R.string.item_image_lion, false, ImageCategory.ANIMALS),
        JAGUAR(R.drawable.item_image_jaguar, R.string.item_image_jaguar, false, ImageCategory.ANIMALS),

        OUROBOROS(R.drawable.item_image_ouroboros, R.string.item_image_ouroboros, false, ImageCategory.ANIMALS),

        PAW(R.drawable.item_image_paw, R.string.item_image_paw, false, ImageCategory.ANIMALS),

        PIG(R.drawable.item_image_pig, R.string.item_image_pig, false, ImageCategory.ANIMALS),
        RAM(R.drawable.item_image_ram, R.string.item_image_ram, false, ImageCategory.ANIMALS),
        SHEEP(R.drawable.item_image_sheep, R.string.item_image_sheep, false, ImageCategory.ANIMALS),

        SNAIL(R.drawable.item_image_snail, R.string.item_image_snail, false, ImageCategory.ANIMALS),
        FROG(R.drawable.item_image_frog, R.string.item_image_frog, false, ImageCategory.ANIMALS),
        GECKO(R.drawable.item_image_gecko, R.string.item_image_gecko, false, ImageCategory.ANIMALS),
        /**
         * TORTOISE is drawn from item_image_turtle.
         */
        TORTOISE(R.drawable.item_image_turtle, R.string.item_image_tortoise, false, ImageCategory.ANIMALS),

        SNAKE(R.drawable.item_image_snake, R.string.item_image_snake, false, ImageCategory.ANIMALS),
        SNAKE_SPIRAL(R.drawable.item_image_snake_spiral, R.string.item_image_snake, false, ImageCategory.ANIMALS),
        /**
         * SPIKED_DRAGON_HEAD and DRAGON share item_image_dragon.
         */
        SPIKED_DRAGON_HEAD(R.drawable.item_image_spiked_dragon_head, R.string.item_image_dragon, false, ImageCategory.ANIMALS),
        DRAGON(R.drawable.item_image_dragon, R.string.item_image_dragon, false, ImageCategory.ANIMALS),

        TIGER_HEAD(R.drawable.item_image_tiger_head, R.string.item_image_tiger, false, ImageCategory.ANIMALS),

        EVIL_MINION(R.drawable.item_image_evil_minion, R.string.item_image_evil_minion, false, ImageCategory.ANIMALS),

        CHICKEN(R.drawable.item_image_chicken, R.string.item_image_chicken, false, ImageCategory.ANIMALS),
        ROOSTER(R.drawable.item_image_rooster, R.string.item_image_rooster, false, ImageCategory.ANIMALS),

        DUCK(R.drawable.item_image_duck, R.string.item_image_duck, false, ImageCategory.ANIMALS),
        FINCH(R.drawable.item_image_finch, R.string.item_image_finch, false, ImageCategory.ANIMALS),
        EAGLE_HEAD(R.drawable.item_image_eagle_head, R.string.item_image_eagle, false, ImageCategory.ANIMALS),
        HUMMINGBIRD(R.drawable.item_image_hummingbird, R.string.item_image_hummingbird, false, ImageCategory.ANIMALS),
        KIWI(R.drawable.item_image_kiwi, R.string.item_image_kiwi, false, ImageCategory.ANIMALS),
        OWL(R.drawable.item_image_owl, R.string.item_image_owl, false, ImageCategory.ANIMALS),
        /**
         * FEATHER lists ANIMALS and NATURE, so it belongs to both.
         */
        FEATHER(R.drawable.item_image_feather, R.string.item_image_feather, false, ImageCategory.ANIMALS, ImageCategory.NATURE),

        ANT(R.drawable.item_image_ant, R.string.item_image_ant, false, ImageCategory.ANIMALS),
        BEE(R.drawable.item_image_bee, R.string.item_image_bee, false, ImageCategory.ANIMALS),
        BUTTERFLY(R.drawable.item_image_butterfly, R.string.item_image_butterfly, false, ImageCategory.ANIMALS),
        MITE(R.drawable.item_image_mite, R.string.item_image_mite, false, ImageCategory.ANIMALS),
        SPIDER(R.drawable.item_image_spider, R.string.item_image_spider, false, ImageCategory.ANIMALS),

        //Zodiac
        AQUARIUS(R.drawable.item_image_aquarius, R.string.item_image_aquarius, false, ImageCategory.ZODIAC),
        /**
         * The ZODIAC group began with AQUARIUS above.
         */
        ARIES(R.drawable.item_image_aries, R.string.item_image_aries, false, ImageCategory.ZODIAC),
        CANCER(R.drawable.item_image_cancer, R.string.item_image_cancer, false, ImageCategory.ZODIAC),
        CAPRICORN(R.drawable.item_image_capricorn, R.string.item_image_capricorn, false, ImageCategory.ZODIAC),
        GEMINI(R.drawable.item_image_gemini, R.string.item_image_gemini, false, ImageCategory.ZODIAC),
        LEO(R.drawable.item_image_leo, R.string.item_image_leo, false, ImageCategory.ZODIAC),
        LIBRA(R.drawable.item_image_libra, R.string.item_image_libra, false, ImageCategory.ZODIAC),
        OPHIUCHUS(R.drawable.item_image_ophiuchus, R.string.item_image_ophiuchus, false, ImageCategory.ZODIAC),
        /**
         * The only free ZODIAC entry, using an explicit true plus FREE.
         */
        PISCES(R.drawable.item_image_pisces, R.string.item_image_pisces, true, ImageCategory.FREE, ImageCategory.ZODIAC),
        SAGITTARIUS(R.drawable.item_image_sagittarius, R.string.item_image_sagittarius, false, ImageCategory.ZODIAC),
        SCORPIO(R.drawable.item_image_scorpio, R.string.item_image_scorpio, false, ImageCategory.ZODIAC),
        TAURUS(R.drawable.item_image_taurus, R.string.item_image_taurus, false, ImageCategory.ZODIAC),
        VIRGO(R.drawable.item_image_virgo, R.string.item_image_virgo, false, ImageCategory.ZODIAC),

        //Wealth
        CASH(R.drawable.item_image_money_wave, R.string.item_image_cash, false, ImageCategory.WEALTH),
        /**
         * The WEALTH group began with CASH above. COIN and COINS use the short form and are free.
         */
        COIN(R.drawable.item_image_coin, R.string.item_image_coin, ImageCategory.FREE, ImageCategory.WEALTH),
        COINS(R.drawable.item_image_coins, R.string.item_image_coins, ImageCategory.FREE, ImageCategory.WEALTH),
        DIAMOND(R.drawable.item_image_diamond, R.string.item_image_diamond, false, ImageCategory.WEALTH),
        RUBY(R.drawable.item_image_ruby, R.string.item_image_ruby, false, ImageCategory.WEALTH),
        DOLLAR(R.drawable.item_image_dollar, R.string.item_image_dollar, false, ImageCategory.WEALTH),
        /**
         * MONEY_BAG backs newMoneyBag and moneyBagWithId; it is free through an explicit true plus
         * FREE.
         */
        MONEY_BAG(R.drawable.item_image_money_bag, R.string.item_image_money_bag, true, ImageCategory.FREE, ImageCategory.WEALTH),
        /**
         * Short form, so PIGGY_BANK is free.
         */
        PIGGY_BANK(R.drawable.item_image_piggy_bank, R.string.item_image_piggy_bank, ImageCategory.FREE, ImageCategory.WEALTH),
        TREASURE_CHEST(R.drawable.item_image_treasure_chest, R.string.item_image_treasure_chest, false, ImageCategory.WEALTH),
        WALLET(R.drawable.item_image_wallet, R.string.item_image_wallet, false, ImageCategory.WEALTH),

        //Household
        BATH(R.drawable.item_image_bath, R.string.item_image_bath, false, ImageCategory.HOUSEHOLD),
        /**
         * The HOUSEHOLD group began with BATH above.
         */
        FAUCET_DRIP(R.drawable.item_image_faucet_drip, R.string.item_image_faucet, false, ImageCategory.HOUSEHOLD),
        /**
         * PUMP_SOAP and SOAP share item_image_soap.
         */
        PUMP_SOAP(R.drawable.item_image_pump_soap, R.string.item_image_soap, false, ImageCategory.HOUSEHOLD),
        SOAP(R.drawable.item_image_soap, R.string.item_image_soap, false, ImageCategory.HOUSEHOLD),
        BED(R.drawable.item_image_bed, R.string.item_image_bed, false, ImageCategory.HOUSEHOLD),
        BED_1(R.drawable.item_image_bed_1, R.string.item_image_bed, false, ImageCategory.HOUSEHOLD),
        WOODEN_CHAIR(R.drawable.item_image_wooden_chair, R.string.item_image_wooden_chair, false, ImageCategory.HOUSEHOLD),

        /**
         * BOOK, BOOKS, BOOKMARK and SPELL_BOOK all use the short form, so all four are free.
         */
        BOOK(R.drawable.item_image_book, R.string.item_image_book, ImageCategory.FREE, ImageCategory.HOUSEHOLD),
        BOOKS(R.drawable.item_image_books, R.string.item_image_book, ImageCategory.FREE, ImageCategory.HOUSEHOLD),
        BOOKMARK(R.drawable.item_image_bookmarklet, R.string.item_image_bookmark, ImageCategory.FREE, ImageCategory.HOUSEHOLD),
        SPELL_BOOK(R.drawable.item_image_spell_book, R.string.item_image_spell_book, ImageCategory.FREE, ImageCategory.HOUSEHOLD),

        /**
         * BOOK_OPEN also uses item_image_book but is paid and placed in OTHER, not in HOUSEHOLD
         * like BOOK and BOOKS.
         */
        BOOK_OPEN(R.drawable.item_image_book_open, R.string.item_image_book, false, ImageCategory.OTHER),

        BROOM(R.drawable.item_image_broom, R.string.item_image_broom, false, ImageCategory.HOUSEHOLD),
        COUCH(R.drawable.item_image_couch, R.string.item_image_couch, false, ImageCategory.HOUSEHOLD),
        THERMOMETER(R.drawable.item_image_thermometer, R.string.item_image_thermometer, false, ImageCategory.HOUSEHOLD),
        TOILET_PAPER(R.drawable.item_image_toilet_paper, R.string.item_image_toilet_paper, false, ImageCategory.HOUSEHOLD),
        /**
         * VACUUM lists DEVICES and HOUSEHOLD even though it is declared in the household run.
         */
        VACUUM(R.drawable.item_image_vacuum, R.string.item_image_vacuum, false, ImageCategory.DEVICES, ImageCategory.HOUSEHOLD),

        //Other
        ACHIEVEMENT(R.drawable.ic_achievement_black_24dp, R.string.item_image_achievement, ImageCategory.FREE, ImageCategory.OTHER),
        /**
         * The OTHER group began with ACHIEVEMENT above. ACHIEVEMENT backs newAchievement and
         * achievementWithId, is free through the short form, and takes its drawable from
         * ic_achievement_black_24dp rather than an item_image_ key.
         */
        FILE_CERTIFICATE(R.drawable.item_image_file_certificate, R.string.item_image_file_certificate, false, ImageCategory.OTHER),
        PRESENT(R.drawable.item_image_present, R.string.item_image_present, false, ImageCategory.OTHER),
        HAND_HOLDING_HEART(R.drawable.item_image_hand_holding_heart, R.string.item_image_hand_holding_heart, false, ImageCategory.OTHER),
        HAND_HOLDING_SEEDLING(R.drawable.item_image_hand_holding_seedling, R.string.item_image_hand_holding_seedling, false, ImageCategory.OTHER),
        /**
         * HAND_HOLDING_USD shows the item_image_hand_holding_money label.
         */
        HAND_HOLDING_USD(R.drawable.item_image_hand_holding_usd, R.string.item_image_hand_holding_money, false, ImageCategory.OTHER),

        ALCHEMY_SET_1(R.drawable.item_image_alchemy_set_1, R.string.item_image_alchemy_set, false, ImageCategory.OTHER),
        BEAKER(R.drawable.item_image_beaker, R.string.item_image_beaker, false, ImageCategory.OTHER),

        SCROLL_TIED(R.drawable.item_image_scroll_tied, R.string.item_image_scroll, false, ImageCategory.OTHER),
        /**
         * SCROLL_TIED and SCROLL_UNRUFLED share item_image_scroll. The latter's drawable key is
         * spelled scroll_unfurled, but the constant's own spelling is what parcels store.
         */
        SCROLL_UNRUFLED(R.drawable.item_image_scroll_unfurled, R.string.item_image_scroll, false, ImageCategory.OTHER),

        BATTERY(R.drawable.item_image_battery, R.string.item_image_battery, false, ImageCategory.OTHER),
        BUBBLES(R.drawable.item_image_bubbles, R.string.item_image_bubbles, false, ImageCategory.OTHER),
        ISLAND(R.drawable.item_image_island, R.string.item_image_island, false, ImageCategory.OTHER),
        BEACH_UMBRELLA(R.drawable.item_image_beach_umbrella, R.string.item_image_beach_umbrella, false, ImageCategory.OTHER),

        ANCHOR(R.drawable.item_image_anchor, R.string.item_image_anchor, false, ImageCategory.OTHER),

        BACKPACK(R.drawable.item_image_backpack, R.string.item_image_backpack, false, ImageCategory.OTHER),
        BEARD(R.drawable.item_image_beard, R.string.item_image_beard, false, ImageCategory.OTHER),
        BLUR(R.drawable.item_image_blur, R.string.item_image_blur, false, ImageCategory.OTHER),
        ATOM(R.drawable.item_image_atom, R.string.item_image_atom, false, ImageCategory.OTHER),

        RSS(R.drawable.item_image_rss, R.string.item_image_rss, false, ImageCategory.OTHER),
        CELTIC_SYMBOL(R.drawable.item_image_celtic_symbol, R.string.item_image_celtic_symbol, false, ImageCategory.OTHER),

        BONFIRE(R.drawable.item_image_bonfire, R.string.item_image_bonfire, ImageCategory.FREE, ImageCategory.OTHER),
        BINDLE(R.drawable.item_image_bindle, R.string.item_image_bindle, false, ImageCategory.OTHER),
        CROSSED_CHAINS(R.drawable.item_image_chain, R.string.item_image_chains, false, ImageCategory.OTHER),
        CALENDAR(R.drawable.item_image_calendar, R.string.item_image_calendar, false, ImageCategory.OTHER),
        /**
         * BRAIN backs newBrain and brainWithId and is free. BRAIN_CIRCUIT right after it shares
         * the label and passes false.
         */
        BRAIN(R.drawable.item_image_brain, R.string.item_image_brain, ImageCategory.FREE, ImageCategory.OTHER),
        BRAIN_CIRCUIT(R.drawable.item_image_brain_circuit, R.string.item_image_brain, false, ImageCategory.OTHER),
        /**
         * Short form, so BRAINSTORMING is free.
         */
        BRAINSTORMING(R.drawable.item_image_brainstorming, R.string.item_image_brainstorming,  ImageCategory.FREE, ImageCategory.OTHER),
        /**
         * BRIEFCASE backs newBriefcase and briefcaseWithId, using an explicit true plus FREE.
         */
        BRIEFCASE(R.drawable.item_image_briefcase, R.string.item_image_briefcase, true, ImageCategory.FREE, ImageCategory.OTHER),
        CADUCEUS(R.drawable.item_image_caduceus, R.string.item_image_caduceus, ImageCategory.FREE, ImageCategory.OTHER),
        CRUTCH(R.drawable.item_image_crutch, R.string.item_image_crutch, ImageCategory.FREE, ImageCategory.OTHER),
        DNA(R.drawable.item_image_dna, R.string.item_image_dna, false, ImageCategory.OTHER),
        CHILD_CART(R.drawable.item_image_child_cart, R.string.item_image_child_cart, false, ImageCategory.OTHER),
        CLEANING_SPRAY(R.drawable.item_image_cleaning_spray, R.string.item_image_spray, false, ImageCategory.OTHER),
        CLUBS_AND_BALLS(R.drawable.item_image_clubs_and_balls, R.string.item_image_clubs_and_balls, false, ImageCategory.OTHER),
        /**
         * CRITICAL_THINKING backs the two critical-thinking factories; it is free and labelled
         * item_image_skill.
         */
        CRITICAL_THINKING(R.drawable.item_image_critical_thinking, R.string.item_image_skill, ImageCategory.FREE, ImageCategory.OTHER),
        DICE(R.drawable.item_image_dice, R.string.item_image_dice, false, ImageCategory.OTHER),
        /**
         * DICE and DICE_5 share item_image_dice.
         */
        DICE_5(R.drawable.item_image_dice_5, R.string.item_image_dice, false, ImageCategory.OTHER),

        FIRE_SILHOUETTE(R.drawable.item_image_fire_silhouette, R.string.item_image_fire_silhouette, false, ImageCategory.OTHER),

        CANDLE(R.drawable.item_image_candle, R.string.item_image_candle, false, ImageCategory.OTHER),
        BURNER(R.drawable.item_image_burner, R.string.item_image_burner, false, ImageCategory.OTHER),
        FLAMING_CLUBS(R.drawable.item_image_flaming_clubs, R.string.item_image_flaming_clubs, false, ImageCategory.OTHER),
        FAIRY(R.drawable.item_image_fairy, R.string.item_image_fairy, false, ImageCategory.OTHER),
        JUGGLING_TOOLS(R.drawable.item_image_juggling_tools, R.string.item_image_juggling_tools, false, ImageCategory.OTHER),

        FOLDER(R.drawable.item_image_folder, R.string.item_image_folder, false, ImageCategory.OTHER),
        MIRROR(R.drawable.item_image_mirror, R.string.item_image_mirror, false, ImageCategory.OTHER),
        GAS(R.drawable.item_image_gas, R.string.item_image_gas, false, ImageCategory.OTHER),
        WALL(R.drawable.item_image_wall, R.string.item_image_wall, false, ImageCategory.OTHER),
        BRICK(R.drawable.item_image_brick, R.string.item_image_brick, false, ImageCategory.OTHER),

        /**
         * Short form, so GHOST is free.
         */
        GHOST(R.drawable.item_image_ghost, R.string.item_image_ghost, ImageCategory.FREE, ImageCategory.OTHER),

        GIF(R.drawable.item_image_gif, R.string.item_image_gif, false, ImageCategory.OTHER),
        GLOBE(R.drawable.item_image_globe, R.string.item_image_globe, false, ImageCategory.OTHER),
        GROUP(R.drawable.item_image_group, R.string.item_image_group, false, ImageCategory.OTHER),
        FAMILY(R.drawable.item_image_family, R.string.item_image_family, false, ImageCategory.OTHER),
        HUMAN_MALE(R.drawable.item_image_human_male, R.string.item_image_human, false, ImageCategory.OTHER),
        TEDDY_BEAR(R.drawable.item_image_teddy_bear, R.string.item_image_teddy_bear, false, ImageCategory.OTHER),
        ALIEN(R.drawable.item_image_alien, R.string.item_image_alien, false, ImageCategory.OTHER),
        ROBOT(R.drawable.item_image_robot, R.string.item_image_robot, false, ImageCategory.OTHER),

        GUITAR(R.drawable.item_image_guitar, R.string.item_image_guitar, false, ImageCategory.OTHER),
        SAXOPHONE(R.drawable.item_image_saxophone, R.string.item_image_saxophone, false, ImageCategory.OTHER),
        TRUMPET(R.drawable.item_image_trumpet, R.string.item_image_trumpet, false, ImageCategory.OTHER),
        LYRE(R.drawable.item_image_lyre, R.string.item_image_lyre, false, ImageCategory.OTHER),
        VIOLIN(R.drawable.item_image_violin, R.string.item_image_violin, false, ImageCategory.OTHER),

        /**
         * Short form, so HEALTH is free.
         */
        HEALTH(R.drawable.item_image_health, R.string.item_image_health, ImageCategory.FREE, ImageCategory.OTHER),
        HOURGLASS(R.drawable.item_image_hourglass, R.string.item_image_hourglass, false, ImageCategory.OTHER),
        RADIATION(R.drawable.item_image_radiation, R.string.item_image_radiation, false, ImageCategory.OTHER),
        IMAGE(R.drawable.item_image_image, R.string.item_image_image, false, ImageCategory.OTHER),

        CHART1(R.drawable.item_image_chart1, R.string.item_image_chart, false, ImageCategory.OTHER),
        CHART2(R.drawable.item_image_chart2, R.string.item_image_chart, false, ImageCategory.OTHER),

        INFINITY(R.drawable.item_image_infinity, R.string.item_image_infinity, false, ImageCategory.OTHER),
        LOVE(R.drawable.item_image_love, R.string.item_image_love, false, ImageCategory.OTHER),
        LOVE_2(R.drawable.item_image_love2, R.string.item_image_love, false, ImageCategory.OTHER),

        TOOTH(R.drawable.item_image_tooth, R.string.item_image_tooth, false, ImageCategory.OTHER),
        EAR(R.drawable.item_image_ear, R.string.item_image_ear, false, ImageCategory.OTHER),
        EYE(R.drawable.item_image_eye, R.string.item_image_eye, false, ImageCategory.OTHER),
        LIPS(R.drawable.item_image_lips, R.string.item_image_lips, false, ImageCategory.OTHER),

        FOOTPRINT(R.drawable.item_image_footprint, R.string.item_image_footprint, false, ImageCategory.OTHER),
        HANDSHAKE(R.drawable.item_image_handshake, R.string.item_image_handshake, false, ImageCategory.OTHER),

        MAP(R.drawable.item_image_map, R.string.item_image_map, false, ImageCategory.OTHER),
        TREASURE_MAP(R.drawable.item_image_treasure_map, R.string.item_image_map, false, ImageCategory.OTHER),

        MARACAS(R.drawable.item_image_maracas, R.string.item_image_maracas, false, ImageCategory.OTHER),
        PARTY_HORN(R.drawable.item_image_party_horn, R.string.item_image_party_horn, false, ImageCategory.OTHER),

        MEDICINES(R.drawable.item_image_medicines, R.string.item_image_medicines, false, ImageCategory.OTHER),
        PILLS(R.drawable.item_image_pills, R.string.item_image_pills, false, ImageCategory.OTHER),

        /**
         * MUSIC is free, while MUSICAL_NOTE and G_CLEF below pass false.
         */
        MUSIC(R.drawable.item_image_music, R.string.item_image_music, ImageCategory.FREE, ImageCategory.OTHER),
        MUSICAL_NOTE(R.drawable.item_image_music_note, R.string.item_image_musical_note, false, ImageCategory.OTHER),
        G_CLEF(R.drawable.item_image_g_clef, R.string.item_image_g_clef, false, ImageCategory.OTHER),

        PACIFIER(R.drawable.item_image_pacifier, R.string.item_image_pacifier, false, ImageCategory.OTHER),
        BABY_CARRIAGE(R.drawable.item_image_baby_carriage, R.string.item_image_baby_carriage, false, ImageCategory.OTHER),

        PALETTE(R.drawable.item_image_palette, R.string.item_image_palette, false, ImageCategory.OTHER),
        SETTINGS(R.drawable.item_image_settings, R.string.item_image_settings, false, ImageCategory.OTHER),
        SHAMPOO(R.drawable.item_image_shampoo, R.string.item_image_shampoo, false, ImageCategory.OTHER),
        /**
         * Named SHOPPING_CARD but drawn from item_image_shopping_cart. The constant keeps this
         * spelling because parcels store it.
         */
        SHOPPING_CARD(R.drawable.item_image_shopping_cart, R.string.item_image_shopping_cart, false, ImageCategory.OTHER),
        SCALE(R.drawable.item_image_scale, R.string.item_image_scale, false, ImageCategory.OTHER),
        /**
         * Short form, so SKILL_SHARING is free.
         */
        SKILL_SHARING(R.drawable.item_image_skill_sharing, R.string.item_image_skill_sharing, ImageCategory.FREE, ImageCategory.OTHER),

        THOUGHT_BUBBLE(R.drawable.item_image_thought_bubble, R.string.item_image_thought_bubble, ImageCategory.FREE, ImageCategory.OTHER),

        SMOKING(R.drawable.item_image_smoking, R.string.item_image_smoking, false, ImageCategory.OTHER),
        NO_SMOKING(R.drawable.item_image_no_smoking, R.string.item_image_no_smoking, false, ImageCategory.OTHER),
        SPRAY(R.drawable.item_image_spray, R.string.item_image_spray, false, ImageCategory.OTHER),
        PIPE(R.drawable.item_image_pipe, R.string.item_image_pipe, false, ImageCategory.OTHER),

        JIGSAW_PIECE(R.drawable.item_image_jigsaw_piece, R.string.item_image_jigsaw_piece, false, ImageCategory.OTHER),
        LEGO(R.drawable.item_image_lego, R.string.item_image_lego, false, ImageCategory.OTHER),
        /**
         * The last catalogue entry. New constants can go anywhere in the list, since parcels use
         * names rather than positions, but each name must be unique within the enum.
         */
        VERIFIED(R.drawable.item_image_verified, R.string.item_image_verified, false, ImageCategory.OTHER),
        /**
         * The semicolon ends the constant list so the enum's fields, constructors and getters can
         * follow; it has to stay even though the last constant ends with a comma.
         */
        ;

        /**
         * Takes its value from the constructor: the explicit boolean when one is given, and true
         * for constants declared without it. It is set apart from whether FREE appears in the
         * categories.
         */
        private boolean isFree = true;
        /**
         * Filled once in the constructor from the varargs and returned as-is by
         * getImageCategories. As a field of an enum constant, the list lives for the whole process
         * and is shared by every caller.
         */
        private final List<ImageCategory> imageCategories = new ArrayList<>();
        /**
         * The drawable resource id, passed first in each constant and returned unchanged by
         * getImageResource.
         */
        private final int imageResource;
        /**
         * The string resource id for the label; several constants share one, such as DICE and
         * DICE_5.
         */
        private final int itemNameRes;

        /**
         * The main constructor. It copies the categories into the list in the given order and
         * keeps any duplicates; a constant with no categories would get an empty list. For TRUCK
         * it stores isFree as true and the categories as [FREE, TRANSPORT].
         */
        ItemImage(int imageResource, int itemNameRes, boolean isFree, ImageCategory... categories) {
            this.imageResource = imageResource;
            this.isFree = isFree;
            this.itemNameRes = itemNameRes;
            // Collections.addAll appends the array elements in index order, so CALL gets [ACTIONS,
            // HOUSEHOLD].
            Collections.addAll(imageCategories, categories);
        }

        /**
         * The short form for free images forwards with isFree set to true, so CODE(…, FREE,
         * PROGRAMMING) behaves like CODE(…, true, FREE, PROGRAMMING). Java picks this overload
         * whenever the third argument is an ImageCategory rather than a boolean.
         */
        ItemImage(int imageResource, int itemNameRes, ImageCategory... categories) {
            this(imageResource, itemNameRes, true, categories);
        }

        /**
         * Returns the constant's own ArrayList, not a copy. Adding or removing through it changes
         * that constant's categories for every later caller until the process ends, so callers
         * should only read it.
         */
        public List<ImageCategory> getImageCategories() {
            return imageCategories;
        }

        /**
         * The drawable id used for display; for SCISSORS it is R.drawable.item_image_cut.
         */
        public int getImageResource() {
            return imageResource;
        }

        /**
         * The label string id; it is the same for constants that share a label, such as AIRPLANE
         * and AIRPLANE_2.
         */
        public int getItemNameRes() {
            return itemNameRes;
        }

        /**
         * Returns the constructor's flag regardless of whether FREE is in getImageCategories. BELL
         * returns true here although its list holds only ACTIONS.
         */
        public boolean isFree() {
            return isFree;
        }
    }

    /**
     * The groups that ItemImage constants list themselves under, each carrying a string id for its
     * title. values() returns them in the order declared here, which differs from the order of the
     * groups in the ItemImage list.
     */
    public enum ImageCategory {
        /**
         * FREE is an ordinary category, listed by the images that include it; it does not set
         * ItemImage.isFree.
         */
        FREE(R.string.free_image_category),
        ACTIONS(R.string.actions_image_category),
        NATURE(R.string.nature_image_category),
        SPORT(R.string.sport_image_category),
        CLOTH_AND_ARMOR(R.string.cloth_and_armor_image_category),
        DEVICES(R.string.devices_image_category),
        HOUSEHOLD(R.string.household_image_category),
        FOOD_AND_DRINK(R.string.food_and_drink_image_category),
        WEALTH(R.string.wealth_image_category),
        ANIMALS(R.string.animals_image_category),
        PROGRAMMING(R.string.programming_image_category),
        TOOLS(R.string.tools_image_category),
        WEAPONS(R.string.weapons_image_category),
        TRANSPORT(R.string.transport_image_category),
        EMOTIONS(R.string.demotions_image_category),
        /**
         * COOKING_CATEGORY is the category, while ItemImage has a separate COOKING image; code
         * that refers to either has to use the right enum.
         */
        COOKING_CATEGORY(R.string.cooking_image_category),
        BUILDINGS(R.string.buildings_image_category),
        APPS(R.string.applications_image_category),
        ZODIAC(R.string.zodiac_image_category),
        OTHER(R.string.other_image_category),
        ;


        /**
         * The string resource id shown as the category title, set once per constant.
         */
        private final int titleResource;

        ImageCategory(int titleResource) {
            this.titleResource = titleResource;
        }

        /**
         * Returns the title id exactly as passed to the constructor.
         */
        public int getTitleResource() {
            return titleResource;
        }

    }

    /**
     * Color choices for an icon. Each constant holds an R.color id except DEFAULT, which holds -1,
     * so code passing getColorResource() to a resource lookup has to handle DEFAULT first. Parcels
     * store the constant name, so names must stay stable.
     */
    public enum ItemColor {
        /**
         * Holds -1 in place of a color resource, and getColorResource returns -1 for it. Every
         * factory in TaskIcon uses this constant.
         */
        DEFAULT(-1),
        /**
         * Every constant from here to BLUE_GREY_400 wraps an R.color id whose resource name
         * follows the constant name in lower case.
         */
        RED_800(R.color.red_800),
        RED_500(R.color.red_500),
        RED_200(R.color.red_200),
        PINK_200(R.color.pink_200),
        PURPLE_300(R.color.purple_300),
        BLUE_400(R.color.blue_400),
        CYAN_600(R.color.cyan_600),
        TEAL_500(R.color.teal_500),

        GREEN_200(R.color.green_200),
        /**
         * The constant GREEN_A400 maps to green_a_400, with an extra underscore in the resource
         * name. Only the constant name reaches the parcel.
         */
        GREEN_A400(R.color.green_a_400),
        GREEN_A700(R.color.green_a_700),
        GREEN_700(R.color.green_700),

        YELLOW_400(R.color.yellow_400),

        ORANGE_400(R.color.orange_400),

        BROWN_600(R.color.brown_600),

        GREY_400(R.color.grey_400),
        GREY_700(R.color.grey_700),

        BLUE_GREY_400(R.color.blue_grey_400),
        ;

        /**
         * The color resource id, or -1 for DEFAULT, assigned once in the constructor.
         */
        private int colorResource;

        ItemColor(int colorResource) {
            this.colorResource = colorResource;
        }

        /**
         * Returns the stored value; for DEFAULT the caller gets -1, not a resource id.
         */
        public int getColorResource() {
            return colorResource;
        }
    }

    /**
     * Compares only the image and color and ignores the id. Two icons from newBrain() with
     * different random UUIDs give true, while BRAIN/DEFAULT against BRAIN/RED_500 gives false.
     */
    public boolean hasSameAppearance(TaskIcon other) {
        // A null argument returns false instead of throwing when other's fields are read.
        if (other == null) return false;
        // Enum constants are singletons, so == compares their values directly. Two icons that both
        // hold a null image and matching colors would also count as the same here.
        return image == other.image && color == other.color;
    }

    /**
     * Returns the id set at construction. It is never null for an icon built from a parcel, since
     * UUID.fromString does not return null.
     */
    public UUID getId() {
        return id;
    }

    /**
     * The id of the item this image belongs to; the same value as getId().
     */
    public UUID getItemId() {
        return id;
    }

    /**
     * Returns the catalogue constant; its getImageResource and getItemNameRes give the drawable
     * and the label.
     */
    public ItemImage getImage() {
        return image;
    }

    /**
     * Returns the color constant; check for DEFAULT before using its resource id.
     */
    public ItemColor getColor() {
        return color;
    }

    /**
     * Returns 0 because the parcel holds only strings and no file descriptors, which the
     * CONTENTS_FILE_DESCRIPTOR bit would otherwise report.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes three strings in the order the Parcel constructor reads them: id, image name, color
     * name. flags is not used. For a BRAIN icon in DEFAULT color, the parcel holds the UUID text,
     * then "BRAIN", then "DEFAULT".
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // UUID.toString gives the 36-character form that UUID.fromString reads back; a null id
        // throws NullPointerException here.
        dest.writeString(id.toString());
        // Writes name() rather than ordinal(), so adding or reordering constants does not change
        // how a stored parcel decodes; only renaming does.
        dest.writeString(image.name());
        // Writes the color by name for the same reason, so the read side's ItemColor.valueOf
        // matches it exactly.
        dest.writeString(color.name());
    }

    /**
     * Android finds this field by the exact name CREATOR, so it must stay public static final;
     * without it, reading a TaskIcon from a parcel fails.
     */
    public static final Creator<TaskIcon> CREATOR = new Creator<TaskIcon>() {
        @Override
        public TaskIcon createFromParcel(Parcel in) {
            // Delegates to the Parcel constructor, which reads the three strings back in order.
            return new TaskIcon(in);
        }

        @Override
        public TaskIcon[] newArray(int size) {
            // Returns an array of the requested size with every slot null, for the parcel code to
            // fill when reading arrays of icons.
            return new TaskIcon[size];
        }
    };
}
