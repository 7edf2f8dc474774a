/*
 * Handles POST /api/login. LoginService resolves a Usuario from the request body and the servlet
 * request, and that user is turned into a LoginResponse carrying a JWT built from the user's id.
 */
package com.lordedor.controller;

import com.lordedor.entity.LoginRequest;
import com.lordedor.entity.LoginResponse;
import com.lordedor.entity.Usuario;
import com.lordedor.security.JwtUtil;
import com.lordedor.service.jpa.LoginService;
import com.lordedor.service.jpa.UsuarioServiceImpl;

import jakarta.servlet.http.HttpServletRequest;

import java.util.ArrayList;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.CrossOrigin;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("/api/login")
@CrossOrigin(origins = "*")
public class LoginController {

    @Autowired
    private LoginService loginService;

    @Autowired
    private UsuarioServiceImpl usuarioServiceImpl;

    @Autowired
    private JwtUtil jwtUtil;

    @PostMapping
    public LoginResponse login(@RequestBody LoginRequest request, HttpServletRequest servletRequest) {
        // Any exception thrown by login ends the call before a token is generated.
        Usuario usuario = loginService.login(request, servletRequest);
        // The token is built only from usuario.getId(), so login must return a non-null Usuario;
        // the third argument is always a new empty list.
        return usuarioServiceImpl.construirLoginResponse(usuario, jwtUtil.generarToken(usuario.getId()), new ArrayList<>());
    }
}
