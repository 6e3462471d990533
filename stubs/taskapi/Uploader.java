// Stands in for a Google datatransport upload function (dead library code in MultiTaskHandler).
package taskapi;

import java.io.IOException;

import transport.BackendConfig;

public interface Uploader {
    BackendConfig.Response upload(Object request) throws IOException;
}
