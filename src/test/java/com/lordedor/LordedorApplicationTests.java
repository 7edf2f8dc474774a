package com.lordedor;

import org.junit.jupiter.api.Test;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.test.context.ActiveProfiles;

// Starts the whole context on H2, so every repository query and the seed are checked.
@SpringBootTest
@ActiveProfiles("test")
class LordedorApplicationTests {

    @Test
    void contextLoads() {
    }
}
