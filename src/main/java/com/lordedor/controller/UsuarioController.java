/*
 * User management under /api/usuarios sends each request to UsuarioService and returns UsuarioDTO
 * values, except the profile update, which returns a LoginResponse. Creating a user or fully
 * updating one requires MASTER or ADMINISTRADOR. The other endpoints, including the profile and
 * credential changes, have no method-level role check. Several GET variants filter users by
 * branch, role, active state or company, and an optional estado flag switches between the filtered
 * and unfiltered service queries.
 */
package com.lordedor.controller;

import com.lordedor.dto.UsuarioDTO;
import com.lordedor.entity.LoginResponse;
import com.lordedor.service.UsuarioService;

import java.util.Arrays;
import java.util.List;

import org.springframework.security.access.prepost.PreAuthorize;
import org.springframework.web.bind.annotation.CrossOrigin;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.PutMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("/api/usuarios")
@CrossOrigin(origins = "*")
public class UsuarioController {

    private final UsuarioService usuarioService;

    public UsuarioController(UsuarioService usuarioService) {
        this.usuarioService = usuarioService;
    }

    @GetMapping
    public List<UsuarioDTO> listar() {
        return usuarioService.listar();
    }

    @GetMapping("/{id}")
    public UsuarioDTO buscar(@PathVariable Integer id) {
        return usuarioService.buscarPorId(id);
    }

    @PreAuthorize("hasRole('MASTER') or hasRole('ADMINISTRADOR')")
    @PostMapping
    public UsuarioDTO registrar(@RequestBody UsuarioDTO dto) {
        return usuarioService.registrar(dto);
    }

    @PreAuthorize("hasRole('MASTER') or hasRole('ADMINISTRADOR')")
    @PutMapping("/{id}")
    public UsuarioDTO actualizar(@PathVariable Integer id, @RequestBody UsuarioDTO dto) {
        return usuarioService.actualizar(id, dto);
    }

    /**
     * The caller gets back a LoginResponse rather than the plain user record.
     */
    @PutMapping("/{id}/perfil")
    public LoginResponse actualizarPerfil(@PathVariable Integer id, @RequestBody UsuarioDTO dto) {
        return usuarioService.actualizarPerfil(id, dto);
    }

    @PutMapping("/{id}/credenciales")
    public UsuarioDTO actualizarCredenciales(@PathVariable Integer id, @RequestBody UsuarioDTO dto) {
        // Only the usuario and clave fields of the body are passed on, and anything else sent in
        // the DTO is ignored.
        return usuarioService.actualizarCredenciales(id, dto.getUsuario(), dto.getClave());
    }

    @GetMapping("/cajeros")
    public List<UsuarioDTO> listarCajerosPorSucursalYRoles(
            @RequestParam Integer sucursalId,
            @RequestParam(defaultValue = "Admin,Cajero") String roles) {
        // The string is split on commas without trimming, so the default gives "Admin" and
        // "Cajero", while "Admin, Cajero" gives "Admin" and " Cajero" with a leading space. The
        // resulting list is fixed-size and backed by the array.
        List<String> rolesList = Arrays.asList(roles.split(","));
        return usuarioService.listarPorSucursalYRoles(sucursalId, rolesList);
    }

    @GetMapping("/por-sucursal")
    public List<UsuarioDTO> listarPorSucursal(
            @RequestParam Integer sucursalId,
            @RequestParam(required = false) Boolean estado
    ) {
        if (estado != null) {
            return usuarioService.listarPorSucursalYEstado(sucursalId, estado);
        }
        return usuarioService.listarPorSucursal(sucursalId);
    }

    @GetMapping("/admins")
    public List<UsuarioDTO> listarAdmins() {
        return usuarioService.listarAdmins();
    }

    /**
     * Spring matches this instead of the plain listing only when empresaId is present. If estado
     * is given, it narrows the result to the active or inactive users of that company.
     */
    @GetMapping(params = "empresaId")
    public List<UsuarioDTO> listarPorEmpresa(
            @RequestParam Integer empresaId,
            @RequestParam(required = false) Boolean estado
    ) {
        if (estado != null) {
            return usuarioService.listarPorEmpresaYEstado(empresaId, estado);
        }
        return usuarioService.listarPorEmpresa(empresaId);
    }

}
