package unnamed;

import io.github.bralefen.honorduo.model.TrioAppearance;
import io.github.bralefen.honorduo.ui.ContentControlsKt;
import io.github.bralefen.honorduo.ui.DrawingScreenKt;
import io.github.bralefen.honorduo.ui.PartControlsKt;
import io.github.bralefen.honorduo.ui.SettingsRepository;
import io.github.bralefen.honorduo.ui.SettingsScreenKt;
import io.github.bralefen.honorduo.ui.SliderSpec;

/**
 * One function object standing for many small callbacks: $type picks the operation and $value is
 * the int passed to it. The type also fixes what invoke's argument must be. A mismatched argument
 * throws ClassCastException at the cast.
 */
public final class SwitchFunction implements OneArgFunction {
    public final byte $type;
    public final int $value;

    /**
     * Argument order is value then type, the reverse of the field declarations.
     */
    public SwitchFunction(int value, byte type) {
        super();
        this.$type = type;
        this.$value = value;
    }

    /**
     * source is neither stored nor read. Every instance made here has type 15, whose branch
     * ignores value as well.
     */
    public SwitchFunction(StateHolder source, int value) {
        this(value, (byte) 15);
    }

    @Override
    public final Object invoke(Object snapshot) {
        // Types 0, 1, 12 and 13 call update on an IntTarget, and 14 calls select. The other codes
        // below 26 delegate to named helpers.
        if (this.$type != 0) {
            if (this.$type != 1) {
                if (this.$type != 2) {
                    if (this.$type != 3) {
                        if (this.$type != 4) {
                            if (this.$type != 5) {
                                if (this.$type != 6) {
                                    if (this.$type != 7) {
                                        if (this.$type != 8) {
                                            if (this.$type != 9) {
                                                if (this.$type != 10) {
                                                    if (this.$type != 11) {
                                                        if (this.$type != 12) {
                                                            if (this.$type != 13) {
                                                                if (this.$type != 14) {
                                                                    if (this.$type != 15) {
                                                                        if (this.$type != 16) {
                                                                            if (this.$type != 17) {
                                                                                if (this.$type != 18) {
                                                                                    if (this.$type != 19) {
                                                                                        if (this.$type != 20) {
                                                                                            if (this.$type != 21) {
                                                                                                if (this.$type != 22) {
                                                                                                    if (this.$type != 23) {
                                                                                                        if (this.$type != 24) {
                                                                                                            if (this.$type != 25) {
                                                                                                                // Fallback for every code outside 0 to 25, negatives
                                                                                                                // included since byte is signed. It records
                                                                                                                // CountInfo(value) on the semantics receiver under
                                                                                                                // countInfoKey and returns UnitValue.
                                                                                                                SemanticsReceiver receiver = (SemanticsReceiver) snapshot;
                                                                                                                receiver.getClass();
                                                                                                                CountInfo info = new CountInfo(this.$value);
                                                                                                                PropertyRef[] properties = PropertyTable.properties;
                                                                                                                PropertyKey key = PropertyKeys.countInfoKey;
                                                                                                                PropertyRef property = PropertyTable.properties[25];
                                                                                                                key.getClass();
                                                                                                                receiver.set(key, info);
                                                                                                                return UnitValue.INSTANCE;
                                                                                                            } else {
                                                                                                                // Type 25 takes a TrioAppearance argument and is the
                                                                                                                // only branch whose helper lives on SliderSpec.
                                                                                                                return SliderSpec.constantValue(this.$value, ((TrioAppearance) snapshot));
                                                                                                            }
                                                                                                        } else {
                                                                                                            return SettingsScreenKt.settingsScreenSpan(this.$value, ((Integer) snapshot));
                                                                                                        }
                                                                                                    } else {
                                                                                                        return SettingsScreenKt.settingsScreenIndex(this.$value, ((Integer) snapshot));
                                                                                                    }
                                                                                                } else {
                                                                                                    return SettingsScreenKt.aboutTabVersionClick(this.$value, ((SettingsRepository) snapshot));
                                                                                                }
                                                                                            } else {
                                                                                                // Types 21 to 24 delegate to SettingsScreenKt. 21
                                                                                                // and 22 take a SettingsRepository, while 23 and 24
                                                                                                // take an Integer.
                                                                                                return SettingsScreenKt.aboutTabAction(this.$value, ((SettingsRepository) snapshot));
                                                                                            }
                                                                                        } else {
                                                                                            return PartControlsKt.setLowThreshold(this.$value, ((SettingsRepository) snapshot));
                                                                                        }
                                                                                    } else {
                                                                                        return PartControlsKt.setChargingThreshold(this.$value, ((SettingsRepository) snapshot));
                                                                                    }
                                                                                } else {
                                                                                    return PartControlsKt.setCriticalThreshold(this.$value, ((SettingsRepository) snapshot));
                                                                                }
                                                                            } else {
                                                                                return PartControlsKt.setNormalThreshold(this.$value, ((SettingsRepository) snapshot));
                                                                            }
                                                                        } else {
                                                                            // Types 16 to 20 each set one threshold through
                                                                            // PartControlsKt: 16 temp, 17 normal, 18 critical,
                                                                            // 19 charging, 20 low.
                                                                            return PartControlsKt.setTempThreshold(this.$value, ((SettingsRepository) snapshot));
                                                                        }
                                                                    } else {
                                                                        // Type 15 ignores value. It takes the current
                                                                        // snapshot, which may be null and then supplies no
                                                                        // read observer. It makes that snapshot current
                                                                        // without observation and restores it, then checks
                                                                        // the receiver for null and returns UnitValue.
                                                                        StateScope snapshot2 = ((StateScope) snapshot);
                                                                        SnapshotContext currentSnapshot = Snapshots.current();
                                                                        OneArgFunction observer = currentSnapshot != null ? currentSnapshot.readObserver() : null;
                                                                        Snapshots.restoreUnobserved(currentSnapshot, Snapshots.makeCurrentUnobserved(currentSnapshot), observer);
                                                                        snapshot2.getClass();
                                                                        return UnitValue.INSTANCE;
                                                                    }
                                                                } else {
                                                                    return ((IntTarget) snapshot).select(this.$value);
                                                                }
                                                            } else {
                                                                return ((IntTarget) snapshot).update(this.$value);
                                                            }
                                                        } else {
                                                            return ((IntTarget) snapshot).update(this.$value);
                                                        }
                                                    } else {
                                                        // Type 11 is the only DrawingScreenKt helper here.
                                                        // Types 2 to 10 go to ContentControlsKt, and all of
                                                        // them take a SettingsRepository argument.
                                                        return DrawingScreenKt.repositoryZoneAction(this.$value, ((SettingsRepository) snapshot));
                                                    }
                                                } else {
                                                    return ContentControlsKt.signalPositionRow(this.$value, ((SettingsRepository) snapshot));
                                                }
                                            } else {
                                                return ContentControlsKt.contentRowRepository57(this.$value, ((SettingsRepository) snapshot));
                                            }
                                        } else {
                                            return ContentControlsKt.contentRowRepository67(this.$value, ((SettingsRepository) snapshot));
                                        }
                                    } else {
                                        return ContentControlsKt.persistIntSetting(this.$value, ((SettingsRepository) snapshot));
                                    }
                                } else {
                                    return ContentControlsKt.updateIndexSetting(this.$value, ((SettingsRepository) snapshot));
                                }
                            } else {
                                return ContentControlsKt.applyWifiPosition(this.$value, ((SettingsRepository) snapshot));
                            }
                        } else {
                            return ContentControlsKt.applyClockDateFormat(this.$value, ((SettingsRepository) snapshot));
                        }
                    } else {
                        return ContentControlsKt.updateSelectedIndex(this.$value, ((SettingsRepository) snapshot));
                    }
                } else {
                    return ContentControlsKt.intRowE2(this.$value, ((SettingsRepository) snapshot));
                }
            } else {
                return ((IntTarget) snapshot).update(this.$value);
            }
        } else {
            return ((IntTarget) snapshot).update(this.$value);
        }
    }
}
