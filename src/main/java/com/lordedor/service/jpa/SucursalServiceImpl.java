/*
 * Manages the Sucursal records of an Empresa, mapping through SucursalMapper. registrar enforces a
 * per-empresa cap on active branches and name uniqueness before saving. actualizar rewrites nombre
 * and direccion, and applies estado, esPrincipal and regimenTributario only when the DTO supplies
 * them. Deactivation through actualizar is refused while an active Usuario still belongs to the
 * branch; UsuarioRepository is injected for that check. No method here deletes rows.
 */
package com.lordedor.service.jpa;

import com.lordedor.audit.Auditable;
import com.lordedor.audit.TipoEvento;
import com.lordedor.dto.SucursalDTO;
import com.lordedor.entity.Empresa;
import com.lordedor.entity.Sucursal;
import com.lordedor.entity.Usuario;
import com.lordedor.mapper.SucursalMapper;
import com.lordedor.repository.EmpresaRepository;
import com.lordedor.repository.SucursalRepository;
import com.lordedor.repository.UsuarioRepository;
import com.lordedor.service.SucursalService;

import java.util.List;
import java.util.stream.Collectors;

import org.springframework.stereotype.Service;

@Service
public class SucursalServiceImpl implements SucursalService {

    private final SucursalRepository sucursalRepository;
    private final EmpresaRepository empresaRepository;
    private final UsuarioRepository usuarioRepository; // para validar usuarios activos antes de desactivar sucursal

    public SucursalServiceImpl(SucursalRepository sucursalRepository, EmpresaRepository empresaRepository, UsuarioRepository usuarioRepository) {
        this.sucursalRepository = sucursalRepository;
        this.empresaRepository = empresaRepository;
        this.usuarioRepository = usuarioRepository;
    }

    @Override
    public List<SucursalDTO> listar() {
        return sucursalRepository.findAll().stream()
                .map(SucursalMapper::toDto)
                .collect(Collectors.toList());
    }

    @Override
    public SucursalDTO buscarPorId(Integer id) {
        // An unknown id raises a plain RuntimeException carrying the id.
        Sucursal sucursal = sucursalRepository.findById(id)
                .orElseThrow(() -> new RuntimeException("Sucursal no encontrada con ID: " + id));
        return SucursalMapper.toDto(sucursal);
    }

    @Override
    @Auditable(evento = TipoEvento.CREAR, entidad = "sucursales", descripcion = "Sucursal creada")
    public SucursalDTO registrar(SucursalDTO dto) {
        // Field checks run before any lookup, so a blank name fails without touching the database.
        validarDatos(dto);

        Empresa empresa = empresaRepository.findById(dto.getEmpresaId())
                .orElseThrow(() -> new IllegalArgumentException("Debe seleccionar una empresa válida."));

        // Validar límite de sucursales activas (una base más las adicionales de la empresa)
        long sucursalesActuales = sucursalRepository.countByEmpresaIdAndEstado(empresa.getId(), true);
        // Example: with sucursalesAdicionales = 2, 3 branches are allowed, and with 3 active the
        // test 3 >= 3 rejects and the message shows (3/3). A null value counts as 0, which allows
        // one branch. Inactive branches are not counted, so deactivating one frees a slot.
        int sucursalesPermitidas = 1 + (empresa.getSucursalesAdicionales() != null ? empresa.getSucursalesAdicionales() : 0);
        if (sucursalesActuales >= sucursalesPermitidas) {
            throw new IllegalArgumentException(
                "Límite de sucursales alcanzado (" + sucursalesActuales + "/" + sucursalesPermitidas + "). " +
                "Para agregar más sucursales, contacta a soporte: soporte@ayuda.example o WhatsApp: +51 900 000 000"
            );
        }

        // Name uniqueness covers every branch of the empresa whatever its estado, because the
        // query filters only by nombre and empresa.
        if (sucursalRepository.existsByNombreAndEmpresa(dto.getNombre(), empresa)) {
            throw new IllegalArgumentException("Ya existe una sucursal con ese nombre para la empresa seleccionada.");
        }

        // The new branch is linked to the loaded Empresa entity, not just to an id.
        Sucursal sucursal = SucursalMapper.toEntity(dto, empresa);
        return SucursalMapper.toDto(sucursalRepository.save(sucursal));
    }

    @Override
    @Auditable(evento = TipoEvento.ACTUALIZAR, entidad = "sucursales", descripcion = "Sucursal actualizada")
    public SucursalDTO actualizar(Integer id, SucursalDTO dto) {
        // The branch is loaded before validation, so an unknown id fails first.
        Sucursal existente = sucursalRepository.findById(id)
                .orElseThrow(() -> new RuntimeException("Sucursal no encontrada con ID: " + id));

        validarDatos(dto);

        // validarDatos guarantees these two values are non-blank; the branch's empresa is never
        // changed here.
        existente.setNombre(dto.getNombre());
        existente.setDireccion(dto.getDireccion());

        // A null estado leaves the current state untouched.
        if (dto.getEstado() != null) {
            // Validar que no haya usuarios activos antes de desactivar sucursal
            if (existente.getEstado() && !dto.getEstado()) {
                // The check fires only on an active-to-inactive transition. It loads all usuarios
                // and keeps those of this branch whose estado is exactly TRUE, so users with a
                // null estado are not counted.
                List<Usuario> usuariosActivos = usuarioRepository.findAll().stream()
                    .filter(u -> u.getSucursal() != null && u.getSucursal().getId().equals(id) && Boolean.TRUE.equals(u.getEstado()))
                    .toList();

                if (!usuariosActivos.isEmpty()) {
                    throw new IllegalStateException(
                        "No se puede desactivar la sucursal porque tiene " + usuariosActivos.size() + " usuario(s) activo(s). " +
                        "Primero debe desactivarlos."
                    );
                }
            }
            // This runs only after the user check passes, so a rejected deactivation leaves estado
            // unchanged.
            existente.setEstado(dto.getEstado());
        }

        if (dto.getEsPrincipal() != null) existente.setEsPrincipal(dto.getEsPrincipal());
        // valueOf needs the exact name of an enum constant; any other text throws
        // IllegalArgumentException and aborts the update before save.
        if (dto.getRegimenTributario() != null) existente.setRegimenTributario(Sucursal.RegimenTributario.valueOf(dto.getRegimenTributario()));

        return SucursalMapper.toDto(sucursalRepository.save(existente));
    }

    private void validarDatos(SucursalDTO dto) {
        // Rules apply in order: nombre non-blank, nombre at most 100 characters, direccion
        // non-blank. The length is measured untrimmed, so 99 letters plus two spaces counts as 101
        // and is rejected.
        if (dto.getNombre() == null || dto.getNombre().trim().isEmpty())
            throw new IllegalArgumentException("El nombre de la sucursal es obligatorio.");
        if (dto.getNombre().length() > 100)
            throw new IllegalArgumentException("El nombre de la sucursal no debe superar los 100 caracteres.");
        if (dto.getDireccion() == null || dto.getDireccion().trim().isEmpty())
            throw new IllegalArgumentException("La dirección de la sucursal es obligatoria.");
    }

    @Override
    public List<SucursalDTO> listarPorEmpresa(Integer empresaId) {
        // Returns the empresa's branches in every estado.
        return sucursalRepository.findByEmpresaId(empresaId).stream()
                .map(SucursalMapper::toDto)
                .collect(Collectors.toList());
    }

    @Override
    public List<SucursalDTO> listarPorEmpresaYEstado(Integer empresaId, Boolean estado) {
        // Same as listarPorEmpresa, narrowed by estado inside the query.
        return sucursalRepository.findByEmpresaIdAndEstado(empresaId, estado).stream()
                .map(SucursalMapper::toDto)
                .collect(Collectors.toList());
    }
}
