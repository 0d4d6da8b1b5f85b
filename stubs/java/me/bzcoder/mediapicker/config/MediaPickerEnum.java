// Stand-in for SmartMediaPicker's picker-type enum, which can't be had here (the library is not
// available): only BOTH (pick photos and videos) is used.
package me.bzcoder.mediapicker.config;

public enum MediaPickerEnum {
    BOTH
}
