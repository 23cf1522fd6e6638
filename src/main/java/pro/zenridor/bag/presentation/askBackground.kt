/*
 * Suspends while the device confirms background use; failures propagate.
 */
package pro.zenridor.bag.presentation

import pro.zenridor.bag.platform.DevicePermissions

/**
 * Asks for background use.
 */
internal suspend fun askBackground(device: DevicePermissions) {
    device.confirmBackground()
}
