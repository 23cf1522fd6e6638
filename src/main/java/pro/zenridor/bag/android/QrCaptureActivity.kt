package pro.zenridor.bag.android

import com.journeyapps.barcodescanner.CaptureActivity

/** The zxing scanner screen, declared in the app's manifest so ScanOptions can start it. */
class QrCaptureActivity : CaptureActivity()
