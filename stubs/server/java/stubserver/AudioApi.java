package stubserver;

/**
 * com.syrotro.train.resource (AudioResouresListBC) and the audio files (downloadCommonFile.json):
 * the "audios" (resType 1 story, 2 rhyme) and each account's "audioMarks" (collect, praise). No
 * path is answered here yet.
 */
final class AudioApi {

	AudioApi(StubServer server) {
	}
}
