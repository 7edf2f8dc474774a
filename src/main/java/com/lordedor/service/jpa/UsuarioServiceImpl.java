/*
 * Manages user accounts: creation, admin updates, self-service profile and credential changes, and
 * several filtered listings. registrar and actualizar share one pipeline. It checks the basic DTO
 * and looks up the role, guards the MASTER role and validates the fields. It then checks username
 * uniqueness and resolves branch and company in resolverRelaciones. After that it applies the
 * caller's permissions and the one-administrator-per-company rule, and finally maps and saves with
 * an encoded password. Role tests go through esRol, which normalizes the stored name. A user's
 * company is its own or, failing that, its branch's, and this rule drives filtering, permissions
 * and the login response.
 */
package com.lordedor.service.jpa;

import com.lordedor.audit.Auditable;
import com.lordedor.audit.AuthenticationFacade;
import com.lordedor.audit.TipoEvento;
import com.lordedor.dto.UsuarioDTO;
import com.lordedor.entity.Caja;
import com.lordedor.entity.Empresa;
import com.lordedor.entity.LoginResponse;
import com.lordedor.entity.Rol;
import com.lordedor.entity.Sucursal;
import com.lordedor.entity.Usuario;
import com.lordedor.mapper.UsuarioMapper;
import com.lordedor.repository.CajaRepository;
import com.lordedor.repository.EmpresaRepository;
import com.lordedor.repository.RolRepository;
import com.lordedor.repository.SucursalRepository;
import com.lordedor.repository.UsuarioRepository;
import com.lordedor.service.UsuarioService;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.stream.Collectors;

import org.springframework.security.crypto.password.PasswordEncoder;
import org.springframework.stereotype.Service;

@Service
public class UsuarioServiceImpl implements UsuarioService {

    /**
     * These must stay uppercase: esRol uppercases the stored role name before comparing, so a
     * lowercase constant would never match.
     */
    private static final String ROL_MASTER = "MASTER";
    private static final String ROL_ADMINISTRADOR = "ADMINISTRADOR";

    private final UsuarioRepository usuarioRepository;
    private final RolRepository rolRepository;
    private final SucursalRepository sucursalRepository;
    private final EmpresaRepository empresaRepository;
    private final CajaRepository cajaRepository;
    private final PasswordEncoder passwordEncoder;
    /**
     * Supplies the id of the calling user; obtenerUsuarioAutenticado turns it into a Usuario for
     * the permission checks.
     */
    private final AuthenticationFacade authenticationFacade;

    public UsuarioServiceImpl(UsuarioRepository usuarioRepository,
                              RolRepository rolRepository,
                              SucursalRepository sucursalRepository,
                              EmpresaRepository empresaRepository,
                              CajaRepository cajaRepository,
                              PasswordEncoder passwordEncoder,
                              AuthenticationFacade authenticationFacade) {
        this.usuarioRepository = usuarioRepository;
        this.rolRepository = rolRepository;
        this.sucursalRepository = sucursalRepository;
        this.empresaRepository = empresaRepository;
        this.cajaRepository = cajaRepository;
        this.passwordEncoder = passwordEncoder;
        this.authenticationFacade = authenticationFacade;
    }

    @Override
    public List<UsuarioDTO> listar() {
        return usuarioRepository.findAll()
                .stream()
                .map(UsuarioMapper::toDto)
                .collect(Collectors.toList());
    }

    @Override
    public UsuarioDTO buscarPorId(Integer id) {
        // Unlike the other lookups here, an unknown id gives null instead of an exception.
        return usuarioRepository.findById(id)
                .map(UsuarioMapper::toDto)
                .orElse(null);
    }

    @Override
    @Auditable(evento = TipoEvento.CREAR, entidad = "usuarios", descripcion = "Usuario creado")
    public UsuarioDTO registrar(UsuarioDTO dto) {
        // This must run before buscarRol, which needs a non-null rolId.
        validarDtoBasico(dto);

        Rol rol = buscarRol(dto.getRolId());
        // MASTER can never be created through this path, whatever the caller's role.
        if (esRol(rol, ROL_MASTER)) {
            throw new IllegalArgumentException("No se puede crear otro usuario Master.");
        }

        validarDatosBase(dto, true);

        // A plain exists check is enough because a new user has no id that would need excluding.
        if (usuarioRepository.existsByUsuario(dto.getUsuario())) {
            throw new IllegalArgumentException("El nombre de usuario ya esta en uso.");
        }

        UsuarioRelaciones relaciones = resolverRelaciones(dto, rol);
        // Passing null marks this as a creation, so the cross-company check on an existing user is
        // skipped.
        validarPermisosDelUsuarioAutenticado(rol, relaciones, null);
        validarAdministradorUnico(rol, relaciones.empresa(), null);

        Usuario entidad = UsuarioMapper.toEntity(dto, rol, relaciones.sucursal(), relaciones.empresa());
        // The entity keeps only the encoded password; dto.getClave() holds the raw value.
        entidad.setClave(passwordEncoder.encode(dto.getClave()));

        Usuario guardado = usuarioRepository.save(entidad);
        return UsuarioMapper.toDto(guardado);
    }

    @Override
    @Auditable(evento = TipoEvento.ACTUALIZAR, entidad = "usuarios", descripcion = "Usuario actualizado")
    public UsuarioDTO actualizar(Integer id, UsuarioDTO dto) {
        validarDtoBasico(dto);
        Usuario existente = usuarioRepository.findById(id)
                .orElseThrow(() -> new RuntimeException("Usuario no encontrado con ID: " + id));

        Rol rol = buscarRol(dto.getRolId());
        // A user who is already MASTER may keep the role; only granting it to someone else is
        // refused.
        if (esRol(rol, ROL_MASTER) && !esRol(existente.getRol(), ROL_MASTER)) {
            throw new IllegalArgumentException("No se puede asignar el rol Master a otro usuario.");
        }

        // false makes the password optional on update; a blank one keeps the stored hash, as shown
        // further down.
        validarDatosBase(dto, false);

        validarUsuarioLibre(dto.getUsuario(), id);

        UsuarioRelaciones relaciones = resolverRelaciones(dto, rol);
        validarPermisosDelUsuarioAutenticado(rol, relaciones, existente);
        // The id is passed so this user is not counted as the existing administrator of its own
        // company.
        validarAdministradorUnico(rol, relaciones.empresa(), id);

        existente.setRol(rol);
        existente.setSucursal(relaciones.sucursal());
        existente.setEmpresa(relaciones.empresa());
        existente.setDni(dto.getDni());
        existente.setNombre(dto.getNombre());
        existente.setApellido(dto.getApellido());
        existente.setCorreo(dto.getCorreo());
        existente.setUsuario(dto.getUsuario());
        if (dto.getClave() != null && !dto.getClave().isBlank()) {
            existente.setClave(passwordEncoder.encode(dto.getClave()));
        }

        // A null estado leaves the status as it is.
        if (dto.getEstado() != null) {
            // Only the active-to-inactive change is checked. A user with an open cash box cannot
            // be deactivated, while reactivation or staying inactive skips the query.
            if (Boolean.TRUE.equals(existente.getEstado()) && Boolean.FALSE.equals(dto.getEstado())) {
                if (cajaRepository.existsByUsuarioIdAndEstado(id, Caja.EstadoCaja.Abierta)) {
                    throw new IllegalStateException(
                        "No puede desactivar a este usuario porque tiene una caja ABIERTA. Debe cerrar su turno primero (arqueo de caja)."
                    );
                }
            }
            existente.setEstado(dto.getEstado());
        }

        Usuario actualizado = usuarioRepository.save(existente);
        return UsuarioMapper.toDto(actualizado);
    }

    /**
     * Self-service edit. It changes only DNI, names, username and optionally the password, leaving
     * role, branch, company, email and status untouched. Only the username is validated. It
     * returns a LoginResponse with a null token and an empty access list.
     */
    @Override
    public LoginResponse actualizarPerfil(Integer id, UsuarioDTO dto) {
        Usuario existente = usuarioRepository.findById(id)
                .orElseThrow(() -> new RuntimeException("Usuario no encontrado con ID: " + id));

        if (dto.getUsuario() == null || dto.getUsuario().isBlank()) {
            throw new IllegalArgumentException("El nombre de usuario es obligatorio.");
        }
        validarUsuarioLibre(dto.getUsuario(), id);

        existente.setDni(dto.getDni());
        existente.setNombre(dto.getNombre());
        existente.setApellido(dto.getApellido());
        existente.setUsuario(dto.getUsuario());

        if (dto.getClave() != null && !dto.getClave().isBlank()) {
            existente.setClave(passwordEncoder.encode(dto.getClave()));
        }

        Usuario actualizado = usuarioRepository.save(existente);
        return construirLoginResponse(actualizado, null, new ArrayList<>());
    }

    @Override
    public UsuarioDTO actualizarCredenciales(Integer id, String usuario, String clave) {
        Usuario existente = usuarioRepository.findById(id)
                .orElseThrow(() -> new RuntimeException("Usuario no encontrado con ID: " + id));

        if (usuario != null && !usuario.isBlank()) {
            validarUsuarioLibre(usuario, id);
            existente.setUsuario(usuario);
        }

        if (clave != null && !clave.isBlank()) {
            existente.setClave(passwordEncoder.encode(clave));
        }

        Usuario actualizado = usuarioRepository.save(existente);
        return UsuarioMapper.toDto(actualizado);
    }

    @Override
    public List<UsuarioDTO> listarPorSucursalYRoles(Integer sucursalId, List<String> roles) {
        // The repository keeps only active users, and role names are matched as given, not
        // normalized through esRol.
        return usuarioRepository
                .findBySucursalIdAndRolNombreInAndEstadoTrue(sucursalId, roles)
                .stream()
                .map(UsuarioMapper::toDto)
                .collect(Collectors.toList());
    }

    @Override
    public List<UsuarioDTO> listarAdmins() {
        // Several spellings are listed because the repository matches names exactly, unlike esRol.
        // MASTER users are included here, whereas the company listings drop them.
        List<String> rolesAdmin = Arrays.asList("Admin", "ADMIN", "Administrador", "ADMINISTRADOR", "Master", "MASTER");
        return usuarioRepository.findByRolNombreIn(rolesAdmin)
                .stream()
                .map(UsuarioMapper::toDto)
                .collect(Collectors.toList());
    }

    @Override
    public List<UsuarioDTO> listarPorEmpresa(Integer empresaId) {
        // Every user is loaded and filtered in memory. Membership uses resolverEmpresa, so branch
        // staff with no direct company still count for the branch's company.
        return usuarioRepository.findAll()
                .stream()
                .filter(usuario -> !esRol(usuario.getRol(), ROL_MASTER))
                .filter(usuario -> perteneceAEmpresa(usuario, empresaId))
                .map(UsuarioMapper::toDto)
                .collect(Collectors.toList());
    }

    @Override
    public List<UsuarioDTO> listarPorEmpresaYEstado(Integer empresaId, Boolean estado) {
        return usuarioRepository.findAll()
                .stream()
                .filter(usuario -> !esRol(usuario.getRol(), ROL_MASTER))
                .filter(usuario -> perteneceAEmpresa(usuario, empresaId))
                .filter(usuario -> estado.equals(usuario.getEstado()))
                .map(UsuarioMapper::toDto)
                .collect(Collectors.toList());
    }

    @Override
    public List<UsuarioDTO> listarPorSucursal(Integer sucursalId) {
        return usuarioRepository.findBySucursalId(sucursalId)
                .stream()
                .filter(u -> !esRol(u.getRol(), ROL_MASTER) && !esRol(u.getRol(), ROL_ADMINISTRADOR))
                .map(UsuarioMapper::toDto)
                .collect(Collectors.toList());
    }

    @Override
    public List<UsuarioDTO> listarPorSucursalYEstado(Integer sucursalId, Boolean estado) {
        return usuarioRepository.findBySucursalIdAndEstado(sucursalId, estado)
                .stream()
                .filter(u -> !esRol(u.getRol(), ROL_MASTER) && !esRol(u.getRol(), ROL_ADMINISTRADOR))
                .map(UsuarioMapper::toDto)
                .collect(Collectors.toList());
    }

    private void validarDtoBasico(UsuarioDTO dto) {
        if (dto == null) {
            throw new IllegalArgumentException("Los datos del usuario son obligatorios.");
        }
        if (dto.getRolId() == null) {
            throw new IllegalArgumentException("Debe asignar un rol.");
        }
    }

    // Another user may not hold the same name; the user with this id may keep its own.
    private void validarUsuarioLibre(String usuario, Integer id) {
        usuarioRepository.findByUsuario(usuario)
                .filter(u -> !u.getId().equals(id))
                .ifPresent(u -> {
                    throw new IllegalArgumentException("El nombre de usuario ya esta en uso.");
                });
    }

    private Rol buscarRol(Integer rolId) {
        // An unknown role id is reported as bad input, not as a missing resource.
        return rolRepository.findById(rolId)
                .orElseThrow(() -> new IllegalArgumentException("El rol asignado no existe."));
    }

    private void validarDatosBase(UsuarioDTO dto, boolean requiereClave) {
        // matches requires the whole string to fit, so "01234567" passes while "1234567" and
        // "12345678A" fail.
        if (dto.getDni() == null || !dto.getDni().matches("\\d{8}")) {
            throw new IllegalArgumentException("El DNI debe contener exactamente 8 digitos numericos.");
        }
        if (dto.getNombre() == null || dto.getNombre().isBlank()) {
            throw new IllegalArgumentException("El nombre es obligatorio.");
        }
        if (dto.getApellido() == null || dto.getApellido().isBlank()) {
            throw new IllegalArgumentException("El apellido es obligatorio.");
        }
        if (dto.getUsuario() == null || dto.getUsuario().isBlank()) {
            throw new IllegalArgumentException("El nombre de usuario es obligatorio.");
        }
        // Only the password check depends on the flag; the other fields are always required.
        if (requiereClave && (dto.getClave() == null || dto.getClave().isBlank())) {
            throw new IllegalArgumentException("La clave es obligatoria.");
        }
    }

    /**
     * For ADMINISTRADOR, only a company is returned, and the branch is always null even if one was
     * sent. For MASTER, both are optional and the company falls back to the branch's. Every other
     * role needs a branch, and its company is taken from that branch. For example, if branch 3
     * belongs to company 1, sending empresaId 2 is rejected.
     */
    private UsuarioRelaciones resolverRelaciones(UsuarioDTO dto, Rol rol) {
        if (esRol(rol, ROL_ADMINISTRADOR)) {
            Empresa empresa = resolverEmpresaParaAdministrador(dto);
            return new UsuarioRelaciones(null, empresa);
        }

        Sucursal sucursal = null;
        if (dto.getSucursalId() != null) {
            sucursal = sucursalRepository.findById(dto.getSucursalId())
                    .orElseThrow(() -> new IllegalArgumentException("La sucursal asignada no existe."));
        }

        Empresa empresa = null;
        if (dto.getEmpresaId() != null) {
            empresa = empresaRepository.findById(dto.getEmpresaId())
                    .orElseThrow(() -> new IllegalArgumentException("La empresa asignada no existe."));
        }

        if (esRol(rol, ROL_MASTER)) {
            return new UsuarioRelaciones(sucursal, empresa != null ? empresa : empresaDeSucursal(sucursal));
        }

        if (sucursal == null) {
            throw new IllegalArgumentException("Debe asignar una sucursal para este rol.");
        }

        Empresa empresaSucursal = empresaDeSucursal(sucursal);
        if (empresa != null && !empresa.getId().equals(empresaSucursal.getId())) {
            throw new IllegalArgumentException("La sucursal asignada no pertenece a la empresa seleccionada.");
        }

        return new UsuarioRelaciones(sucursal, empresaSucursal);
    }

    /**
     * An explicit empresaId wins over sucursalId. The branch is used only to find its company and
     * is not stored on the administrator.
     */
    private Empresa resolverEmpresaParaAdministrador(UsuarioDTO dto) {
        if (dto.getEmpresaId() != null) {
            return empresaRepository.findById(dto.getEmpresaId())
                    .orElseThrow(() -> new IllegalArgumentException("La empresa asignada no existe."));
        }
        if (dto.getSucursalId() != null) {
            Sucursal sucursal = sucursalRepository.findById(dto.getSucursalId())
                    .orElseThrow(() -> new IllegalArgumentException("La sucursal asignada no existe."));
            return empresaDeSucursal(sucursal);
        }
        throw new IllegalArgumentException("Debe asignar una empresa para el administrador.");
    }

    /**
     * Returns null when the branch or its company is absent, so callers must handle a null
     * company.
     */
    private Empresa empresaDeSucursal(Sucursal sucursal) {
        if (sucursal == null || sucursal.getEmpresa() == null) {
            return null;
        }
        return sucursal.getEmpresa();
    }

    /**
     * Applies only to ADMINISTRADOR with a company. A null usuarioId means creation; otherwise
     * that user is left out of the count. The query uses the literal ADMINISTRADOR, so it finds
     * only roles stored with exactly that name, while esRol also accepts other casing and
     * surrounding spaces.
     */
    private void validarAdministradorUnico(Rol rol, Empresa empresa, Integer usuarioId) {
        if (!esRol(rol, ROL_ADMINISTRADOR) || empresa == null) {
            return;
        }

        boolean existe = usuarioId == null
                ? usuarioRepository.existsByRolNombreAndEmpresaId(ROL_ADMINISTRADOR, empresa.getId())
                : usuarioRepository.existsByRolNombreAndEmpresaIdAndIdNot(ROL_ADMINISTRADOR, empresa.getId(), usuarioId);

        if (existe) {
            throw new IllegalArgumentException("Ya existe un administrador para esta empresa.");
        }
    }

    /**
     * Restrictions apply only when the caller is an ADMINISTRADOR. With no authenticated user, or
     * with any other role including MASTER, every check is skipped. An administrator may not grant
     * ADMINISTRADOR or MASTER. It may edit only users of its own company and may assign only
     * branches of that company.
     */
    private void validarPermisosDelUsuarioAutenticado(Rol rolSolicitado, UsuarioRelaciones relaciones, Usuario usuarioExistente) {
        Usuario actor = obtenerUsuarioAutenticado();
        if (actor == null || !esRol(actor.getRol(), ROL_ADMINISTRADOR)) {
            return;
        }

        if (esRol(rolSolicitado, ROL_ADMINISTRADOR) || esRol(rolSolicitado, ROL_MASTER)) {
            throw new IllegalArgumentException("Solo el usuario Master puede crear o asignar administradores.");
        }

        Empresa empresaActor = resolverEmpresa(actor);
        if (empresaActor == null) {
            throw new IllegalStateException("El administrador autenticado no tiene una empresa asignada.");
        }

        if (usuarioExistente != null && !perteneceAEmpresa(usuarioExistente, empresaActor.getId())) {
            throw new IllegalArgumentException("No puede modificar usuarios de otra empresa.");
        }

        if (relaciones.sucursal() == null) {
            throw new IllegalArgumentException("Debe asignar una sucursal para crear usuarios operativos.");
        }

        Empresa empresaSucursal = empresaDeSucursal(relaciones.sucursal());
        if (empresaSucursal == null || !empresaSucursal.getId().equals(empresaActor.getId())) {
            throw new IllegalArgumentException("La sucursal seleccionada no pertenece a su empresa.");
        }

        if (relaciones.empresa() != null && !relaciones.empresa().getId().equals(empresaActor.getId())) {
            throw new IllegalArgumentException("La empresa seleccionada no coincide con la empresa del administrador.");
        }
    }

    /**
     * Returns null when there is no caller id or the id is unknown, which makes the permission
     * checks pass.
     */
    private Usuario obtenerUsuarioAutenticado() {
        Integer usuarioId = authenticationFacade.getUsuarioId();
        if (usuarioId == null) {
            return null;
        }
        return usuarioRepository.findById(usuarioId).orElse(null);
    }

    private boolean perteneceAEmpresa(Usuario usuario, Integer empresaId) {
        Empresa empresa = resolverEmpresa(usuario);
        return empresa != null && empresa.getId().equals(empresaId);
    }

    /**
     * The user's own company takes precedence; for example, an administrator with a company and no
     * branch resolves to that company.
     */
    private Empresa resolverEmpresa(Usuario usuario) {
        if (usuario.getEmpresa() != null) {
            return usuario.getEmpresa();
        }
        return usuario.getSucursal() != null ? usuario.getSucursal().getEmpresa() : null;
    }

    /**
     * The user must have a role, since its name and id are read unguarded. Branch fields are null
     * when there is no branch, and company fields follow resolverEmpresa.
     */
    public LoginResponse construirLoginResponse(Usuario usuario, String token, List<String> accesos) {
        Sucursal sucursal = usuario.getSucursal();
        Empresa empresa = resolverEmpresa(usuario);

        return new LoginResponse(
                usuario.getId(),
                usuario.getDni(),
                usuario.getUsuario(),
                usuario.getNombre(),
                usuario.getApellido(),
                usuario.getCorreo(),
                usuario.getRol().getNombre(),
                usuario.getRol().getId(),
                sucursal != null ? sucursal.getId() : null,
                sucursal != null ? sucursal.getNombre() : null,
                empresa != null ? empresa.getId() : null,
                empresa != null ? empresa.getRazon_social() : null,
                token,
                accesos
        );
    }

    private boolean esRol(Rol rol, String nombre) {
        // " administrador " matches ADMINISTRADOR after trimming and uppercasing. Locale.ROOT
        // keeps the case mapping independent of the server locale.
        return rol != null && rol.getNombre() != null && rol.getNombre().trim().toUpperCase(Locale.ROOT).equals(nombre);
    }

    /**
     * Result of resolverRelaciones; for ADMINISTRADOR the branch is always null.
     */
    private record UsuarioRelaciones(Sucursal sucursal, Empresa empresa) {
    }
}
