/*
 * Writes the battery part's five thresholds. Each function passes its Int unchanged to one
 * repository setter and returns the result as Unit?, matching the SwitchFunction types 16 to 20
 * that the part sheet's threshold rows send.
 */
package io.github.bralefen.honorduo.ui

// The battery part's thresholds, as its sliders write them (SwitchFunction 16 to 20).

fun setTempThreshold(value: Int, repository: SettingsRepository): Unit? = repository.setTempThreshold(value)
fun setNormalThreshold(value: Int, repository: SettingsRepository): Unit? = repository.setNormalThreshold(value)
fun setCriticalThreshold(value: Int, repository: SettingsRepository): Unit? = repository.setCriticalThreshold(value)
fun setChargingThreshold(value: Int, repository: SettingsRepository): Unit? = repository.setChargingThreshold(value)
fun setLowThreshold(value: Int, repository: SettingsRepository): Unit? = repository.setLowThreshold(value)
